/*
 * Keeps every cache it hands out in one map keyed by cache name, so all kinds of cache share a
 * single name space. The look-up getters synchronize on the service, reuse the entry under the
 * name or build one with the injected dpCacheFactor, and throw DUPLICATE_NAME_ERROR when the entry
 * is the wrong kind. Every built cache gets a lifecycle callback that routes back into close.
 * Close holds the FineLock from DPLockService while it closes the cache and removes its map entry.
 * Getters without a look-up register the new cache under the name the cache reports.
 */
package com.fr.dp.cache.service;

import com.fr.collections.api.FineLock;
import com.fr.dp.cache.domain.entities.FDLCache;
import com.fr.dp.cache.domain.entities.FDLCachePart;
import com.fr.dp.cache.domain.entities.FDLListCache;
import com.fr.dp.cache.domain.entities.FDLSetCache;
import com.fr.dp.cache.domain.entities.FDLStringCache;
import com.fr.dp.cache.exception.FDLCacheErrorCode;
import com.fr.dp.cache.infrastructure.builder.FDLCacheBuilder;
import com.fr.dp.cache.infrastructure.builder.FDLCacheFactor;
import com.fr.dp.cache.infrastructure.builder.FDLFastCacheBuilder;
import com.fr.dp.cache.infrastructure.builder.FDLFastListCacheBuilder;
import com.fr.dp.cache.infrastructure.builder.FDLListCacheBuilder;
import com.fr.dp.cache.infrastructure.builder.FDLSetCacheBuilder;
import com.fr.dp.cache.infrastructure.builder.FDLStringCacheBuilder;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.lock.DPLockService;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Service("fDLCacheService")
public class FDLCacheServiceImpl implements FDLCacheService {
    /**
     * Holds every kind of cache. ConcurrentHashMap rejects null keys, so a null name fails with
     * NullPointerException at the first get or put.
     */
    private final Map<String, FDLCachePart> caches = new ConcurrentHashMap<>();

    /**
     * Field injection leaves this null until Spring sets it, and every builder below receives it.
     */
    @Autowired
    private FDLCacheFactor dpCacheFactor;
    /**
     * Only the two close methods hold this lock; the getters hold the service's monitor instead.
     */
    private final FineLock lock = DPLockService.SERVICE.getLock("dPCacheService");

    @Override
    public synchronized <K, V> FDLCache<K, V> getCache(String name, TypeReference<V> valueTypeReference, TypeReference<K> keyTypeReference) {
        // Look-up and creation share the monitor with the other synchronized getters, so two
        // callers asking for the same new name get one instance, not two builds.
        FDLCachePart cache = caches.get(name);
        if(cache == null){
            final FDLCacheBuilder cacheBuilder = FDLCacheBuilder.newBuilder(dpCacheFactor);
            cacheBuilder.valueTypeReference(valueTypeReference);
            cacheBuilder.keyTypeReference(keyTypeReference);
            cacheBuilder.name(name);

            // The callback added next closes by name, so when it fires it closes whatever entry
            // holds the name at that moment.
            cache = cacheBuilder.build();
            //设置生命周期Aware
            cache.addLifeCycleAware(() -> close(name));
            caches.put(name, cache);
        }
        // The cast is unchecked, so the type references only matter when the cache is first built.
        // For example, getCache("a", Long ref, String ref) followed by getCache("a", Integer ref,
        // String ref) returns the Long-valued cache unchanged.
        if( cache instanceof FDLCache){
            return  (FDLCache<K, V>)cache;
        }
        // Reached when the entry under this name is not an FDLCache, so one name cannot serve two
        // kinds of cache.
        throw FineDPException.asException(FDLCacheErrorCode.DUPLICATE_NAME_ERROR, String.format("Cache name %s already exists.", name));
    }

    @Override
    public synchronized <V> FDLCache<String, V> getCache(String name, TypeReference<V> typeReference) {
        // Calling the synchronized overload from here is fine because Java monitors are reentrant.
        return getCache(name, typeReference, new TypeReference<String>(){});
    }

    @Override
    public <K, V> FDLCache<K, V> getCache(TypeReference<V> valueTypeReference, TypeReference<K> keyTypeReference) {
        // No look-up and no monitor: each call builds a new cache, and put replaces any entry
        // already under the builder-made name.
        final FDLCacheBuilder cacheBuilder = FDLCacheBuilder.newBuilder(dpCacheFactor);
        cacheBuilder.valueTypeReference(valueTypeReference);
        cacheBuilder.keyTypeReference(keyTypeReference);

        FDLCache<K, V> cache = cacheBuilder.build();
        //设置生命周期Aware
        cache.addLifeCycleAware(() -> close(cache));
        // Unlike the named callback, this one closes this exact instance through
        // close(FDLCachePart) without checking the map.
        caches.put(cache.getName(), cache);

        return cache;
    }

    @Override
    public synchronized <V> FDLCache<String, V> getCache(TypeReference<V> typeReference) {
        return getCache(typeReference, new TypeReference<String>(){});
    }

    @Override
    public synchronized <V> FDLListCache<V> getListCache(String name, TypeReference<V> typeReference) {
        // Same look-up-or-build rule as getCache, but the key type is fixed to String and the
        // entry must be an FDLListCache.
        FDLCachePart cache = caches.get(name);
        if( cache == null ){
            final FDLListCacheBuilder cacheBuilder = FDLListCacheBuilder.newBuilder(dpCacheFactor);
            cacheBuilder.name(name)
                    .valueTypeReference(typeReference)
                    .keyTypeReference(new TypeReference<String>(){});
            cache = cacheBuilder.build();

            cache.addLifeCycleAware(() -> close(name));
            caches.put(name, cache);
        }
        if( cache instanceof FDLListCache){
            return (FDLListCache<V>) cache;
        }
        throw FineDPException.asException(FDLCacheErrorCode.DUPLICATE_NAME_ERROR, String.format("Cache name %s already exists.", name));
    }

    @Override
    public synchronized <V> FDLListCache<V> getListCache(TypeReference<V> typeReference) {
        // Synchronized, yet there is no look-up: every call builds and registers a new list cache.
        final FDLListCacheBuilder cacheBuilder = FDLListCacheBuilder.newBuilder(dpCacheFactor);
        cacheBuilder
                .valueTypeReference(typeReference)
                .keyTypeReference(new TypeReference<String>(){});
        FDLListCache<V> cache = cacheBuilder.build();

        cache.addLifeCycleAware(() -> close(cache));
        caches.put(cache.getName(), cache);

        return cache;
    }

    @Override
    public synchronized <E> FDLSetCache<E> getSetCache(String name, TypeReference<E> typeReference) {
        FDLCachePart cache = caches.get(name);
        if( cache == null ){
            // The element type goes in as the value type and the key type is fixed to String; a
            // non-set entry under the name throws.
            final FDLSetCacheBuilder cacheBuilder = FDLSetCacheBuilder.newBuilder(dpCacheFactor);
            cacheBuilder
                    .name(name)
                    .keyTypeReference(new TypeReference<String>(){});
            cacheBuilder
                    .name(name)
                    .valueTypeReference(typeReference);
            cache = cacheBuilder.build();

            cache.addLifeCycleAware(() -> close(name));
            caches.put(name, cache);
        }
        if( cache instanceof FDLSetCache){
            return (FDLSetCache<E>) cache;
        }
        throw FineDPException.asException(FDLCacheErrorCode.DUPLICATE_NAME_ERROR, String.format("Cache name %s already exists.", name));
    }

    @Override
    public <E> FDLSetCache<E> getSetCache(TypeReference<E> typeReference) {
        // Not synchronized; builds and registers a new set cache on every call.
        final FDLSetCacheBuilder cacheBuilder = FDLSetCacheBuilder.newBuilder(dpCacheFactor);
        cacheBuilder
                .valueTypeReference(typeReference)
                .keyTypeReference(new TypeReference<String>(){});
        FDLSetCache<E> cache = cacheBuilder.build();

        cache.addLifeCycleAware(() -> close(cache));
        caches.put(cache.getName(), cache);

        return cache;
    }

    @Override
    public synchronized FDLStringCache getStringCache(String name) {
        FDLCachePart cache = caches.get(name);
        if( cache == null ){
            // Both key and value types are fixed to String, which is why this getter takes no type
            // reference.
            final FDLStringCacheBuilder cacheBuilder = FDLStringCacheBuilder.newBuilder(dpCacheFactor);
            cacheBuilder
                    .name(name)
                    .keyTypeReference(new TypeReference<String>(){})
                    .valueTypeReference(new TypeReference<String>(){});
            cache = cacheBuilder.build();

            cache.addLifeCycleAware(() -> close(name));
            caches.put(name, cache);
        }
        if( cache instanceof FDLStringCache){
            return (FDLStringCache) cache;
        }
        throw FineDPException.asException(FDLCacheErrorCode.DUPLICATE_NAME_ERROR, String.format("Cache name %s already exists.", name));
    }

    @Override
    public FDLStringCache getStringCache() {
        final FDLStringCacheBuilder cacheBuilder = FDLStringCacheBuilder.newBuilder(dpCacheFactor);
        cacheBuilder
                .keyTypeReference(new TypeReference<String>(){})
                .valueTypeReference(new TypeReference<String>(){});
        FDLStringCache cache = cacheBuilder.build();

        cache.addLifeCycleAware(() -> close(cache));
        caches.put(cache.getName(), cache);

        return cache;
    }

    @Override
    public synchronized <K, V> FDLCache<K, V> getFastCache(String name, TypeReference<V> valueTypeReference, TypeReference<K> keyTypeReference) {
        // Shares the map and the FDLCache test with getCache, so either getter returns any
        // FDLCache already under the name, whichever of them built it.
        FDLCachePart cache = caches.get(name);
        if(cache == null){
            final FDLFastCacheBuilder cacheBuilder = FDLFastCacheBuilder.newBuilder(dpCacheFactor);
            cacheBuilder.valueTypeReference(valueTypeReference);
            cacheBuilder.keyTypeReference(keyTypeReference);
            cacheBuilder.name(name);

            cache = cacheBuilder.build();
            //设置生命周期Aware
            cache.addLifeCycleAware(() -> close(name));
            caches.put(name, cache);
        }
        if( cache instanceof FDLCache){
            return  (FDLCache<K, V>)cache;
        }
        throw FineDPException.asException(FDLCacheErrorCode.DUPLICATE_NAME_ERROR, String.format("Cache name %s already exists.", name));
    }

    @Override
    public synchronized <V> FDLCache<String, V> getFastCache(String name, TypeReference<V> valueTypeReference) {
        return getFastCache(name, valueTypeReference, new TypeReference<String>(){});
    }

    @Override
    public <E> FDLListCache<E> getFastListCache(String name, TypeReference<E> typeReference) {
        // Builds a new fast list cache on every call with no look-up, and the map key is the name
        // the built cache reports.
        final FDLFastListCacheBuilder cacheBuilder = FDLFastListCacheBuilder.newBuilder(dpCacheFactor);
        cacheBuilder
                .valueTypeReference(typeReference)
                .keyTypeReference(new TypeReference<String>(){});
        FDLListCache<E> cache = cacheBuilder.build();

        cache.addLifeCycleAware(() -> close(cache));
        caches.put(cache.getName(), cache);

        return cache;
    }

    @Override
    public void close(String name) {
        lock.lock();

        try {
            // An unknown name does nothing. Passing the name on would call this same overload
            // again and recurse without end. The nested call takes the lock again while this call
            // already holds it.
            if(caches.containsKey(name)){
                //注意这里传入是cache 而不是 name
                close(caches.get(name));
            }
        }finally {
            lock.unlock();
        }
    }

    @Override
    public void close(FDLCachePart cache) {
        // A null cache is ignored.
        if(cache != null){
            lock.lock();

            try {
                // If close throws, finally still releases the lock, but removal is skipped and the
                // entry stays in the map.
                cache.close();
                // Removal is by name, so the entry dropped is whatever holds that name now, even
                // one put after this cache.
                caches.remove(cache.getName());
            }finally {
                lock.unlock();
            }
        }
    }
}
