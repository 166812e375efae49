/*
 * Spring component registered only when StandaloneLoadCondition holds; it turns each kind of
 * builder into an in-memory cache implementation. The non-fast methods give a builder with an
 * empty name a type prefix plus a random UUID before constructing the implementation. The fast
 * variants have no memory implementation of their own and delegate to the plain methods, so a fast
 * cache here is an ordinary memory cache.
 */
package com.fr.dp.cache.infrastructure.builder;

import com.fr.dp.cache.domain.entities.FDLCache;
import com.fr.dp.cache.domain.entities.FDLListCache;
import com.fr.dp.cache.domain.entities.FDLSetCache;
import com.fr.dp.cache.domain.entities.FDLStringCache;
import com.fr.dp.cache.infrastructure.MemoryCacheImpl;
import com.fr.dp.cache.infrastructure.MemoryListCacheImpl;
import com.fr.dp.cache.infrastructure.MemorySetCacheImpl;
import com.fr.dp.cache.infrastructure.MemoryStringCacheImpl;
import com.fr.dp.util.StringUtils;
import com.fr.dp.util.bean.StandaloneLoadCondition;
import com.fr.third.springframework.context.annotation.Conditional;
import com.fr.third.springframework.stereotype.Component;

import java.util.UUID;

@Component
@Conditional(StandaloneLoadCondition.class)
public class StandardFDLCacheFactor implements FDLCacheFactor {

    @Override
    public <K, V> FDLCache<K, V> newDPCache(FDLCacheBuilder builder) {
        if(StringUtils.isEmpty(builder.getName())){
            builder.name("MemoryCache_" + UUID.randomUUID());
        }
        return new MemoryCacheImpl<>(builder);
    }

    @Override
    public <K, V> FDLCache<K, V> newDPFastCache(FDLFastCacheBuilder builder) {
        // getEntityBuilder carries over only the name and the key and value types, leaving maximum
        // size and expiry at -1 on the new builder; newDPCache then names that builder if the name
        // is empty.
        return newDPCache(builder.getEntityBuilder());
    }

    @Override
    public <V> FDLListCache<V> newDPListCache(FDLListCacheBuilder builder) {
        if(StringUtils.isEmpty(builder.getName())){
            builder.name("MemoryListCache_" + UUID.randomUUID());
        }
        return new MemoryListCacheImpl<>(builder);
    }

    @Override
    public <E> FDLListCache<E> newDPFastListCache(FDLListCacheBuilder builder) {
        // The builder is reused as-is, so an unnamed fast list cache here gets the
        // MemoryListCache_ prefix.
        return newDPListCache(builder);
    }

    @Override
    public <V> FDLSetCache<V> newDPSetCache(FDLSetCacheBuilder builder) {
        if(StringUtils.isEmpty(builder.getName())){
            builder.name("MemorySetCache_" + UUID.randomUUID());
        }
        return new MemorySetCacheImpl<>(builder);
    }

    @Override
    public FDLStringCache newDPStringCache(FDLStringCacheBuilder builder){
        if(StringUtils.isEmpty(builder.getName())){
            builder.name("MemoryStringCache_" + UUID.randomUUID());
        }
        return new MemoryStringCacheImpl(builder);
    }
}
