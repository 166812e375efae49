/*
 * Owns the one Ehcache CacheManager behind every BICache, created along with INSTANCE when the
 * class loads. The manager gets a disk store in a cache subdirectory of the BI data directory and
 * an object-graph depth limit for size measurement from the system configuration. The constructor
 * also schedules a task that periodically evicts expired elements from every registered cache, and
 * clearCacheManagers stops that task and then the manager. BICacheFactory adds caches with
 * addCache and reads them back with getCache.
 */
package com.solberix.ehcache.factory;

import com.solberix.config.SystemConfigManager;
import com.solberix.ehcache.define.BICacheInfo;
import com.solberix.ehcache.define.BICacheName;
import com.solberix.environment.Environments;
import com.fr.concurrent.NamedThreadFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.third.net.sf.ehcache.Cache;
import com.fr.third.net.sf.ehcache.CacheManager;
import com.fr.third.net.sf.ehcache.config.CacheConfiguration;
import com.fr.third.net.sf.ehcache.config.Configuration;
import com.fr.third.net.sf.ehcache.config.DiskStoreConfiguration;
import com.fr.third.net.sf.ehcache.config.SizeOfPolicyConfiguration;

import java.nio.file.Paths;
import java.util.Optional;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CacheManagerCenter {
    /**
     * Package-visible because BICacheFactory builds per-cache size-of engine property names from
     * it; it has to match the manager name set in the configuration.
     */
    static final String MEM_CACHE_MANAGER_NAME = "MEM_CACHE_MANAGER";
    private static final String COUNT_CACHE_MANAGER_NAME = "COUNT_CACHE_MANAGER";

    /**
     * Created at class load, so the constructor and its scheduled task run once.
     */
    static CacheManagerCenter INSTANCE = new CacheManagerCenter();
    private final CacheManager memCacheManager;

    private final ScheduledExecutorService cleaner = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("expire-ehcache-element-cleaner"));
    private static final String CLEAR_EXPIRED_PERIOD_KEY = "clearExpiredPeriod";
    private static final int DEFAULT_CLEAR_EXPIRED_PERIOD = 60 * 60;

    private CacheManagerCenter() {
        memCacheManager = new CacheManager(getMemCacheManagerConfig());
        // start expire element clear task whose period is given by System property or the default
        int clearExpiredPeriod = calculateClearExpiredPeriod();
        FineLoggerFactory.getLogger().info("clear expire elements period: {} s", clearExpiredPeriod);
        // Fixed delay starts each run a full period after the previous one ends, and the first run
        // also waits a period, so with the default 3600 seconds this task evicts nothing during
        // the first hour.
        cleaner.scheduleWithFixedDelay(() -> clearExpireElements(), clearExpiredPeriod, clearExpiredPeriod, TimeUnit.SECONDS);
    }

    private static int calculateClearExpiredPeriod() {
        String clearExpiredPeriod = System.getProperty(CLEAR_EXPIRED_PERIOD_KEY);
        if (clearExpiredPeriod != null) {
            // A non-numeric property throws NumberFormatException here, aborting the constructor
            // and with it the class initialisation.
            return Integer.parseInt(clearExpiredPeriod);
        }
        return DEFAULT_CLEAR_EXPIRED_PERIOD;
    }

    private static Configuration getMemCacheManagerConfig() {
        Configuration configuration = new Configuration().name(MEM_CACHE_MANAGER_NAME);
        DiskStoreConfiguration diskStoreConfiguration = new DiskStoreConfiguration();
        diskStoreConfiguration.setPath(getDefaultDiskPath());
        configuration.addDiskStore(diskStoreConfiguration);
        int size = SystemConfigManager.getSystemConfig().getCacheSizeOfPolicy();
        // Limits how deep Ehcache walks an object graph when measuring entries against the byte
        // limits.
        configuration.sizeOfPolicy(new SizeOfPolicyConfiguration().maxDepth(size));
        return configuration;
    }

    private static String getDefaultDiskPath() {
        String biDataPath = Environments.DEFAULT.getBIDataDirectoryPath();
        return Paths.get(biDataPath).resolve("cache").toString();
    }

    public Optional<Cache> getCache(BICacheName biCacheName) {
        // The manager returns null for an unknown name, which becomes an empty Optional.
        Cache cache = memCacheManager.getCache(biCacheName.cacheName);
        if (cache != null) {
            return Optional.of(cache);
        }
        return Optional.empty();
    }

    /**
     * The info argument is not used; the name comes from the configuration, and the manager
     * rejects a second cache under a name it already holds.
     */
    public void addCache(BICacheInfo biCacheInfo, CacheConfiguration cacheConfiguration) {
        Cache cache = new Cache(cacheConfiguration);
        memCacheManager.addCache(cache);
    }

    public static void clearExpireElements() {
        FineLoggerFactory.getLogger().info("clear expire elements of caches start");
        try {
            // Reaches the manager through INSTANCE, so the scheduled task and other callers share
            // the same manager.
            CacheManager cacheManager = INSTANCE.memCacheManager;
            String[] cacheNames = cacheManager.getCacheNames();
            for (String cacheName : cacheNames) {
                Cache cache = cacheManager.getCache(cacheName);
                FineLoggerFactory.getLogger().info("cache size before clear:{}", cache.getSize());
                // Removes elements whose live or idle time has passed; the size logged next shows
                // what remains.
                cache.evictExpiredElements();
                FineLoggerFactory.getLogger().info("cache size after clear:{}", cache.getSize());
            }
        } catch (Exception e) {
            // Catching here keeps the scheduled task alive, since an exception escaping a
            // fixed-delay task cancels its later runs.
            FineLoggerFactory.getLogger().error(e, "clear expire elements of caches fail");
        }
        FineLoggerFactory.getLogger().info("clear expire elements of caches end");
    }

    /**
     * Stops the cleaner and shuts down the manager.
     */
    public static void clearCacheManagers() {
        // The cleaner is shut down first so no new eviction run starts against a shut-down
        // manager; a run already in progress is not interrupted.
        INSTANCE.cleaner.shutdown();
        INSTANCE.memCacheManager.shutdown();
    }

}
