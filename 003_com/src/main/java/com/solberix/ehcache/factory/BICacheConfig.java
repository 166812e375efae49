/*
 * Computes per-cache size limits from the system configuration at class load. Each tier's
 * configured fraction of the JVM's maximum heap is split evenly among the BICacheInfo constants on
 * that tier, while one configured fraction of current disk space is the disk limit for every disk
 * cache. Fractions that are not positive, or that sum to 1 or more, fail class initialisation.
 */
package com.solberix.ehcache.factory;

import com.solberix.config.SystemConfigManager;
import com.solberix.ehcache.define.BICacheInfo;
import com.solberix.ehcache.define.SpaceStrategy;
import com.solberix.environment.Environments;
import com.fr.third.guava.base.Preconditions;

import java.util.Arrays;

public class BICacheConfig {

    /**
     * Not divided among disk caches, so each cache overflowing to disk may use this full share.
     */
    private static final long DISK_FOR_EACH_CACHE = (long) (Environments.DEFAULT.getCurrentDiskSpace() * SystemConfigManager.getSystemConfig().getCacheDiskPercent());
    private static final long MEM_FOR_EACH_SMALL_CACHE;
    private static final long MEM_FOR_EACH_MIDDLE_CACHE;
    private static final long MEM_FOR_EACH_LARGE_CACHE;


    static {
        Preconditions.checkArgument(SystemConfigManager.getSystemConfig().getCacheSmallMemPercent() > 0, "mem value of small cache must be positive");
        Preconditions.checkArgument(SystemConfigManager.getSystemConfig().getCacheMiddleMemPercent() > 0, "mem value of middle cache must be positive");
        Preconditions.checkArgument(SystemConfigManager.getSystemConfig().getCacheLargeMemPercent() > 0, "mem value of large cache must be positive");
        // Keeping the sum below 1 leaves part of the heap outside all caches.
        Preconditions.checkArgument(SystemConfigManager.getSystemConfig().getCacheSmallMemPercent() + SystemConfigManager.getSystemConfig().getCacheMiddleMemPercent() + SystemConfigManager.getSystemConfig().getCacheLargeMemPercent() < 1, "sum value of cache mem must be less than 1");
        // One constant is LARGE, so it receives the tier's whole fraction of the heap.
        MEM_FOR_EACH_LARGE_CACHE = (long) (SystemConfigManager.getSystemConfig().getCacheLargeMemPercent() * Environments.DEFAULT.getRuntimeMaxMemory() / positiveCountOfMEM(SpaceStrategy.MemLevel.LARGE));
        // Example: a middle fraction of 0.3 with a 3 GB maximum heap is 0.9 GB, and three
        // constants are MIDDLE, so each gets 300 MB; SMALL is split between two.
        MEM_FOR_EACH_MIDDLE_CACHE = (long) (SystemConfigManager.getSystemConfig().getCacheMiddleMemPercent() * Environments.DEFAULT.getRuntimeMaxMemory() / positiveCountOfMEM(SpaceStrategy.MemLevel.MIDDLE));
        MEM_FOR_EACH_SMALL_CACHE = (long) (SystemConfigManager.getSystemConfig().getCacheSmallMemPercent() * Environments.DEFAULT.getRuntimeMaxMemory() / positiveCountOfMEM(SpaceStrategy.MemLevel.SMALL));
    }

    private static int positiveCountOfMEM(SpaceStrategy.MemLevel memLevel) {
        return positiveCount(memLevel);
    }

    private static final int COUNT_TIMES = 10;

    // number of caches on the given level, at least 1 so it can be used as a divisor
    private static int positiveCount(SpaceStrategy.MemLevel memLevel) {
        int count = (int) (Arrays.stream(BICacheInfo.values())
                .filter(biCacheInfo -> biCacheInfo.scopeStrategy.memLevel == memLevel)
                .count());

        // A tier with no constants would otherwise divide by zero, so the count is raised to 1.
        count = count == 0 ? 1 : count;
        return count;
    }


    /**
     * Returns the heap bytes for the cache's tier; the default branch is reached only by a tier
     * without a case here.
     */
    public static long getMemForEachCache(BICacheInfo biCacheInfo) {
        switch (biCacheInfo.scopeStrategy.memLevel) {
            case SMALL:
                return MEM_FOR_EACH_SMALL_CACHE;
            case MIDDLE:
                return MEM_FOR_EACH_MIDDLE_CACHE;
            case LARGE:
                return MEM_FOR_EACH_LARGE_CACHE;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * The argument is not consulted; every cache gets the same disk limit.
     */
    public static long getDiskForEachCache(BICacheInfo biCacheInfo) {
        return DISK_FOR_EACH_CACHE;
    }
}
