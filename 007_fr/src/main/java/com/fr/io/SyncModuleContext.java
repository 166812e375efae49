/*
 * Holds one process-wide CacheContext. Its first getCache call builds an in-memory Ehcache under
 * its own CacheManager, and every later call returns that same cache.
 */
package com.fr.io;

import com.fr.third.net.sf.ehcache.Cache;
import com.fr.third.net.sf.ehcache.CacheManager;
import com.fr.third.net.sf.ehcache.Ehcache;
import com.fr.third.net.sf.ehcache.config.CacheConfiguration;
import com.fr.third.net.sf.ehcache.config.Configuration;

/**
 * 资源同步模块的上下文: 资源缓存
 */
public class SyncModuleContext {

    private static final CacheContext CACHE_CONTEXT = new CacheContext();

    private SyncModuleContext() {
    }

    public static CacheContext getCacheContext() {
        return CACHE_CONTEXT;
    }

    /**
     * 资源缓存, 第一次使用时在内存中建立, 不过期
     */
    public static final class CacheContext {

        private static final String MANAGER_NAME = "fine_resource_cache_manager";
        private static final String CACHE_NAME = "fine_resource_cache";

        /**
         * volatile is required by the double-checked locking in getCache so other threads see the
         * cache only once it is fully built.
         */
        private volatile Ehcache cache;

        private CacheContext() {
        }

        public Ehcache getCache() {
            // Fast path: once the cache exists, it is read without taking the lock.
            Ehcache current = cache;
            if (current == null) {
                synchronized (this) {
                    // The second check inside the lock stops two racing threads from each creating
                    // a CacheManager and a cache.
                    if (cache == null) {
                        CacheManager manager = CacheManager.newInstance(new Configuration().name(MANAGER_NAME));
                        // eternal(true) means entries never expire by time.
                        Cache created = new Cache(new CacheConfiguration(CACHE_NAME, 0).eternal(true));
                        manager.addCache(created);
                        cache = created;
                    }
                    current = cache;
                }
            }
            return current;
        }
    }
}
