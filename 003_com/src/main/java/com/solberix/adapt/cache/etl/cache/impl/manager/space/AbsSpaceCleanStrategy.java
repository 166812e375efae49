/*
 * Shared cleanup pass for the disk-space strategies: clean lists every table under tableSpace and
 * cacheSchema, asks the CacheLife whether each one is older than the subclass's expiredTime, and
 * has it delete those that are. Subclasses supply match and expiredTime, and their match compares
 * the clock with lastCleanTime, which clean resets when it finishes.
 */
package com.solberix.adapt.cache.etl.cache.impl.manager.space;

import com.solberix.adapt.cache.etl.cache.impl.manager.space.life.CacheLife;
import com.solberix.adapt.cache.etl.cache.impl.manager.space.life.DefaultCacheLife;
import com.solberix.adapt.polars.api.PolarsSpace;
import com.solberix.adapt.polars.api.PolarsTableOperator;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.fr.log.FineLoggerFactory;

import java.util.List;

public abstract class AbsSpaceCleanStrategy implements SpaceCleanStrategy {

    protected final String tableSpace;
    protected final String cacheSchema;

    protected DiskSpaceMap<String, Long> caches;

    /**
     * Read once per instance. Subclass thresholds scale this value, which works because this
     * initializer runs before the subclass field initializers.
     */
    protected long diskSpaceLimit = ClientConfig.INSTANCE.getLong(ClientPropertyKey.ETL_CACHE_DISK_LIMIT);

    protected long lastCleanTime = System.currentTimeMillis();

    protected CacheLife cacheLife;

    public AbsSpaceCleanStrategy(DiskSpaceMap<String, Long> caches, String tableSpace, String cacheSchema) {
        this.tableSpace = tableSpace;
        this.cacheSchema = cacheSchema;
        this.caches = caches;
        // Without an injected CacheLife, a cache's age is judged by its table's creation time.
        this.cacheLife = new DefaultCacheLife(PolarsTableOperator.operator(tableSpace, cacheSchema), caches);
    }

    public AbsSpaceCleanStrategy(DiskSpaceMap<String, Long> caches, String tableSpace, String cacheSchema, CacheLife cacheLife) {
        this.tableSpace = tableSpace;
        this.cacheSchema = cacheSchema;
        this.caches = caches;
        this.cacheLife = cacheLife;
    }

    public void clean() {
        FineLoggerFactory.getLogger().info("{} start clean expired cache", this.getClass().getSimpleName());
        List<String> tableNames = PolarsSpace.create().getTableNames(tableSpace, cacheSchema);
        tableNames.forEach(cache -> {
            // Each table is checked in its own try, so one failure is logged and the remaining
            // tables are still checked.
            try {
                if (cacheLife.isDeath(cache, expiredTime())) {
                    FineLoggerFactory.getLogger().info("edit cache {} expired clean it", cache);
                    cacheLife.goDie(cache);
                }
            } catch (Exception notExist) {
                FineLoggerFactory.getLogger().warn("check edit cache expired  failed {}", notExist);
            }
        });
        // Set after the loop even when every table failed, so match then waits a full period
        // again.
        lastCleanTime = System.currentTimeMillis();
    }

}
