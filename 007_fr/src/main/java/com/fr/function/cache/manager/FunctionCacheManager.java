/*
 * Keeps one instance's map from cache ids to function caches, and allows access only while its
 * link counter reports valid. link and unlink adjust that counter, and the unlink that leaves it
 * invalid clears every stored cache. putCache stores a cache directly. computeCache fills an empty
 * slot lazily with the caller's function, and getCache is computeCache with a function that always
 * yields null. An unknown id first gets a FunctionNullCache placeholder, which counts as empty, so
 * computing runs again until a real cache is stored. clear destroys everything whatever the link
 * count.
 */
package com.fr.function.cache.manager;

import com.fr.function.cache.FunctionCache;
import com.fr.function.cache.FunctionCacheFunc;
import com.fr.function.cache.id.FunctionCacheId;
import com.fr.function.cache.impl.FunctionNullCache;
import com.fr.function.cache.link.AutoIncrementCacheLinker;
import com.fr.function.cache.link.CacheNodeLinker;
import com.fr.log.FineLoggerFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FunctionCacheManager {
    /**
     * 实例的id，方便debug
     */
    private String id;
    /**
     * Raw-typed map of holders; each holder's generic types are fixed only by the casts at the put
     * and compute calls.
     */
    private CacheMap cacheMap;
    private CacheNodeLinker cacheLinker;

    public FunctionCacheManager() {
        this(UUID.randomUUID().toString());
    }

    public FunctionCacheManager(String id) {
        this(id, new AutoIncrementCacheLinker());
    }

    public FunctionCacheManager(String id, CacheNodeLinker cacheNodeLinker) {
        this.id = id;
        // A null linker is replaced by an empty anonymous CacheNodeLinker, so every link, unlink
        // and validity call uses that type's own default behaviour.
        this.cacheLinker = cacheNodeLinker == null ? new CacheNodeLinker() {
        } : cacheNodeLinker;
        this.cacheMap = new CacheMap();
    }

    public <K, V> void putCache(FunctionCacheId id, FunctionCache<K, V> functionCache) {
        if (notValid(id)) {
            return;
        }
        cacheMap.putCache(id, functionCache);
    }

    @Nullable
    public <K, V> FunctionCache<K, V> getCache(FunctionCacheId id) {
        // Because the function returns null, this never creates a cache: an empty slot gets null
        // stored in it and null is returned.
        return computeCache(id, k -> null);
    }

    /**
     * @return 当function返回为null时，获取不到cache对象
     */
    @Nullable
    public <K, V> FunctionCache<K, V> computeCache(FunctionCacheId id, FunctionCacheFunc<FunctionCacheId, FunctionCache<K, V>> function) {
        if (notValid(id)) {
            return null;
        }
        // Never null: an unknown id gets a placeholder holder inserted, so even plain lookups add
        // an entry to the map.
        CacheObj<K, V> cache = cacheMap.getCache(id);
        // The function runs only when the slot holds null or the FunctionNullCache placeholder; a
        // stored real cache is returned without calling it, and a null result leaves the slot
        // empty for the next call.
        if (cache.isNotValid()) {
            cache.setCache(function.apply(id));
        }
        return cache.getCache();
    }

    /**
     * 彻底销毁缓存
     */
    public void clear() {
        if (isValid()) {
            // The message is logged only when links are still counted, since clearing then drops
            // caches that linked users may still expect.
            FineLoggerFactory.getLogger().debug("[Function Cache] destory cache even if link count is {}", cacheLinker.getLinkCount());
        }
        cacheMap.clear();
    }

    public Integer link() {
        if (cacheMap == null) {
            return 0;
        }
        return cacheLinker.link();
    }

    public Integer unlink() {
        if (cacheMap == null) {
            return 0;
        }
        Integer count = cacheLinker.unlink();
        // Once the counter becomes invalid, every stored cache is cleared and the map emptied;
        // until the linker is valid again, put and compute return early.
        if (!cacheLinker.isValid()) {
            cacheMap.clear();
        }
        return count;
    }

    private boolean notValid(FunctionCacheId id) {
        // A null id or an invalid link counter makes put a no-op and compute return null.
        return !validId(id) || !validLink();
    }

    private static boolean validId(FunctionCacheId id) {
        return id != null;
    }

    private boolean validLink() {
        if (isNotValid()) {
            FineLoggerFactory.getLogger().debug("[Function Cache] get cache is null, link count is {}", cacheLinker.getLinkCount());
            return false;
        }
        return true;
    }

    private boolean isValid() {
        return cacheLinker.isValid();
    }

    private boolean isNotValid() {
        return !isValid();
    }

    private static class CacheObj<K, V> {
        private FunctionCache<K, V> cache;

        CacheObj(FunctionCache<K, V> cache) {
            this.cache = cache;
        }

        FunctionCache<K, V> getCache() {
            return cache;
        }

        void setCache(FunctionCache<K, V> cache) {
            this.cache = cache;
        }

        boolean isValid() {
            // The shared FunctionNullCache.INSTANCE placeholder counts as empty, just like null.
            return cache != null && cache != FunctionNullCache.INSTANCE;
        }

        boolean isNotValid() {
            return !isValid();
        }

        void clear() {
            if (cache != null) {
                cache.clear();
            }
        }
    }

    private static class CacheMap<K, V> {

        private Map<FunctionCacheId, CacheObj<K, V>> realMap;

        CacheMap() {
            this.realMap = new HashMap<>();
        }

        @NotNull
        CacheObj<K, V> getCache(FunctionCacheId id) {
            CacheObj<K, V> cacheObj = realMap.get(id);
            // Missing entries are filled with a placeholder holder so callers always get an object
            // whose cache they can set in place.
            if (cacheObj == null) {
                // 空实例填充
                cacheObj = new CacheObj<K, V>(FunctionNullCache.INSTANCE);
                realMap.put(id, cacheObj);
            }
            return cacheObj;
        }

        void putCache(FunctionCacheId id, FunctionCache<K, V> cache) {
            // Replaces any existing holder without clearing the cache it held.
            realMap.put(id, new CacheObj<>(cache));
        }

        void clear() {
            realMap.values().forEach(cacheObj -> {
                // Placeholders are skipped so the shared FunctionNullCache.INSTANCE is never
                // cleared; real caches are cleared before the map drops them.
                if (cacheObj.isValid()) {
                    cacheObj.clear();
                }
            });
            realMap.clear();
        }
    }

}
