/*
 * Builds one cache per BICacheInfo constant when the class loads and keeps them in a map keyed by
 * cache name. For each constant it derives an Ehcache configuration from the time and space
 * strategies, registers it with CacheManagerCenter, reads the created Cache back and wraps it in
 * an AsyncBICache, so every cache handed out writes asynchronously. Lookups, the engine list and
 * clearing all read that map afterwards.
 */
package com.solberix.ehcache.factory;

import com.solberix.ehcache.FlashSizeOfEngine;
import com.solberix.ehcache.define.BICacheInfo;
import com.solberix.ehcache.define.BICacheName;
import com.fr.third.net.sf.ehcache.Cache;
import com.fr.third.net.sf.ehcache.config.CacheConfiguration;
import com.fr.third.net.sf.ehcache.config.PinningConfiguration;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class BICacheFactory {
    /**
     * Filled only during static initialisation and then only read; class initialisation makes the
     * filled map visible to later callers.
     */
    private static final Map<BICacheName, BICache> biCaches = new HashMap<>();

    static {
        createCache();
    }

    private static void createCache() {
        for (BICacheInfo biCacheInfo : BICacheInfo.values()) {
            BICacheName biCacheName = biCacheInfo.cacheName;
            CacheConfiguration cacheConfiguration = createCacheConfiguration(biCacheInfo);
            CacheManagerCenter.INSTANCE.addCache(biCacheInfo, cacheConfiguration);
            // The cache was added on the line above, so the Optional is present; an empty one
            // would throw and fail class loading.
            Cache cache = CacheManagerCenter.INSTANCE.getCache(biCacheName).get();
            BICache biCache = AsyncBICache.create(biCacheInfo, cache);
            biCaches.put(biCacheName, biCache);
        }
    }


    private static CacheConfiguration createCacheConfiguration(BICacheInfo biCacheInfo) {
        CacheConfiguration cacheConfiguration = new CacheConfiguration();
        // name
        cacheConfiguration.setName(biCacheInfo.cacheName.cacheName);
        // live & idle time
        cacheConfiguration.setTimeToLiveSeconds(biCacheInfo.timeStrategy.liveTime);
        cacheConfiguration.setTimeToIdleSeconds(biCacheInfo.timeStrategy.idleTime);
        // max mem
        cacheConfiguration.setMaxBytesLocalHeap(BICacheConfig.getMemForEachCache(biCacheInfo));
        // max count
        if (biCacheInfo.scopeStrategy.maxCount.isPresent()) {
            cacheConfiguration.setMaxEntriesLocalHeap(biCacheInfo.scopeStrategy.maxCount.get());
        }
        // disk
        if (biCacheInfo.scopeStrategy.useDisk) {
            // Disk caches overflow into the disk store set up by CacheManagerCenter, bounded by
            // BICacheConfig's disk limit.
            cacheConfiguration.overflowToDisk(true);
            cacheConfiguration.setMaxBytesLocalDisk(BICacheConfig.getDiskForEachCache(biCacheInfo));
        } else {
            // pin configuration
            cacheConfiguration.pinning(new PinningConfiguration().store(PinningConfiguration.Store.LOCALMEMORY.toString()));
            // memory-only caches use FlashSizeOfEngine for sizing
            System.setProperty("net.sf.ehcache.sizeofengine." + CacheManagerCenter.MEM_CACHE_MANAGER_NAME + "." + biCacheInfo.cacheName.cacheName, FlashSizeOfEngine.class.getName());
        }
        // The size-of engine property is already set when the caller hands this configuration to
        // addCache, so it is in place under the manager and cache name as the cache is created.
        return cacheConfiguration;
    }

    /**
     * Returns null only for a constant with no built cache; the static block builds one for each
     * constant.
     */
    public static BICache getCache(BICacheInfo biCacheInfo) {
        return biCaches.get(biCacheInfo.cacheName);
    }

    /**
     * Yields PAGE_CACHE, TREE_CACHE and DATAMODEL_CACHE in declaration order.
     */
    public static List<BICache> getEngineCaches() {
        return Arrays.stream(BICacheInfo.values())
                .filter(biCacheInfo -> biCacheInfo.usage == BICacheInfo.Usage.ENGINE)
                .map(BICacheFactory::getCache)
                .collect(Collectors.toList());
    }

    /**
     * Empties each cache at the moment of the call; elements still waiting in an async queue can
     * be written afterwards.
     */
    public static void clearCaches() {
        biCaches.values().forEach(BICache::removeAll);
    }
}
