/*
 * Runs as one process-wide enum instance whose cache state is set by start and read without locks
 * by the other methods. start builds a single life map and cache life over the schema's table
 * operator and shares them with all four clean strategies, so a read recorded by visitCache and a
 * delete by deleteCache are seen by the next clean. visitCache and deleteCache must come after
 * start, or they throw IllegalStateException. The scheduled check runs on its own thread and
 * copies the strategy list before walking it.
 */
package com.solberix.adapt.cache.etl.cache.impl.manager;

import com.solberix.adapt.cache.etl.cache.impl.manager.space.DefaultSpaceStrategy;
import com.solberix.adapt.cache.etl.cache.impl.manager.space.DiskSpaceMap;
import com.solberix.adapt.cache.etl.cache.impl.manager.space.HighSpaceStrategy;
import com.solberix.adapt.cache.etl.cache.impl.manager.space.LowSpaceStrategy;
import com.solberix.adapt.cache.etl.cache.impl.manager.space.MiddleSpaceStrategy;
import com.solberix.adapt.cache.etl.cache.impl.manager.space.SpaceCleanStrategy;
import com.solberix.adapt.cache.etl.cache.impl.manager.space.life.CacheLife;
import com.solberix.adapt.cache.etl.cache.impl.manager.space.life.CacheLifeMap;
import com.solberix.adapt.cache.etl.cache.impl.manager.space.life.LastAccessTimeCacheLife;
import com.solberix.adapt.cache.etl.cache.impl.manager.space.life.LifeMap;
import com.solberix.adapt.entity.PolarsCacheEntity;
import com.solberix.adapt.parser.impl.BlockNodeMeta;
import com.solberix.adapt.polars.api.PolarsTableOperator;
import com.solberix.api.operator.ETLOperator;
import com.solberix.base.concurrent.ExecutorServiceFactory;
import com.solberix.impl.operator.ETLCacheScanOperator;
import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the edit caches of one cache schema within their disk limit. Each read refreshes a cache's
 * last access time; once a minute the first clean strategy that matches (high, middle, low disk
 * pressure, then the plain expiry) deletes the caches not read within its expiry.
 */
public enum CacheLifeManager implements CacheLifeOperator {
    INSTANCE;

    /**
     * Used as both the first delay and the gap between runs; with a fixed delay the gap counts
     * from the end of the previous check, so a slow clean pushes the next one later.
     */
    private static final long CHECK_PERIOD_SECONDS = 60L;

    /**
     * Volatile so the methods outside start see the values start published without taking the
     * lock; start replaces each field as a whole.
     */
    private volatile String tableSpace;
    private volatile String cacheSchema;
    private volatile DiskSpaceMap<String, Long> caches;
    private volatile LifeMap lifeMap;
    private volatile CacheLife cacheLife;
    /**
     * Changed only inside synchronized start and copied under the same lock in checkAndClean,
     * which keeps a restart from changing the list mid-walk.
     */
    private final List<SpaceCleanStrategy> strategies = new ArrayList<>();
    /**
     * Only read and written inside synchronized start.
     */
    private ScheduledExecutorService cleaner;

    /**
     * Starts watching the caches of the schema. A second start replaces the first one's state and
     * keeps its clean schedule.
     */
    public synchronized void start(String tableSpace, String cacheSchema, DiskSpaceMap<String, Long> caches) {
        this.tableSpace = tableSpace;
        this.cacheSchema = cacheSchema;
        this.caches = caches;
        PolarsTableOperator tableOperator = PolarsTableOperator.cacheOperator(tableSpace, cacheSchema);
        this.lifeMap = new CacheLifeMap(tableOperator);
        this.cacheLife = new LastAccessTimeCacheLife(lifeMap, tableOperator, caches);
        // Cleared so a repeated start drops strategies bound to the old caches; the adds below set
        // the order in which strategies are tried.
        strategies.clear();
        strategies.add(new HighSpaceStrategy(caches, tableSpace, cacheSchema, cacheLife));
        strategies.add(new MiddleSpaceStrategy(caches, tableSpace, cacheSchema, cacheLife));
        strategies.add(new LowSpaceStrategy(caches, tableSpace, cacheSchema, cacheLife));
        strategies.add(new DefaultSpaceStrategy(caches, tableSpace, cacheSchema, cacheLife));
        // Only the first start creates the scheduler, so repeated starts never add a second clean
        // schedule.
        if (cleaner == null) {
            cleaner = ExecutorServiceFactory.newScheduledThreadPool(1, "etl-edit-cache-clean");
            cleaner.scheduleWithFixedDelay(this::checkAndClean, CHECK_PERIOD_SECONDS, CHECK_PERIOD_SECONDS, TimeUnit.SECONDS);
        }
        FineLoggerFactory.getLogger().info("edit cache life manager started on {}.{}", tableSpace, cacheSchema);
    }

    private void checkAndClean() {
        try {
            List<SpaceCleanStrategy> current;
            synchronized (this) {
                current = new ArrayList<>(strategies);
            }
            // Before any start the copy is empty and a check does nothing.
            for (SpaceCleanStrategy strategy : current) {
                if (strategy.match()) {
                    strategy.clean();
                    return;
                }
            }
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().warn(e, "edit cache clean failed");
        }
    }

    /**
     * The disk size of all caches, 0 before start.
     */
    public long cacheDiskSize() {
        // Read once into a local so the null check and the size call use the same map even if
        // start runs in between.
        DiskSpaceMap<String, Long> current = caches;
        return current == null ? 0L : current.allTableDiskSize();
    }

    @Override
    public ETLOperator visitCache(String cacheName) {
        // start assigns lifeMap before cacheLife, so once cacheLife is set, lifeMap is set too.
        checkStarted();
        // The read is recorded before the scan operator exists, so the cache counts as read even
        // if the scan never runs.
        lifeMap.refeshLife(cacheName);
        return new ETLCacheScanOperator(cacheName,
                new PolarsCacheEntity(cacheName, BlockNodeMeta.create(cacheName, tableSpace, cacheSchema)));
    }

    @Override
    public void deleteCache(String cacheName) {
        checkStarted();
        try {
            cacheLife.goDie(cacheName);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn(e, "delete edit cache {} failed", cacheName);
        }
    }

    private void checkStarted() {
        if (cacheLife == null) {
            throw new IllegalStateException("edit cache life manager not started");
        }
    }
}
