/*
 * Most aggressive cleanup strategy: when the total cache disk size exceeds 95% of the configured
 * limit, it cleans no more often than every eighth of the configured expiry and deletes tables
 * older than a quarter of that expiry.
 */
package com.solberix.adapt.cache.etl.cache.impl.manager.space;

import com.solberix.adapt.cache.etl.cache.impl.manager.space.life.CacheLife;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;

public class HighSpaceStrategy extends AbsSpaceCleanStrategy {

    private long EXPIRED = ClientConfig.INSTANCE.getLong(ClientPropertyKey.ETL_CACHE_EXPIRED_TIME) / 4;

    /**
     * With a configured expiry of 80000 ms, EXPIRED is 20000 and PERIOD is 10000.
     */
    private long PERIOD = EXPIRED / 2;

    private double highDisk = diskSpaceLimit * 0.95;

    public HighSpaceStrategy(DiskSpaceMap<String, Long> caches, String tableSpace, String cacheSchema) {
        super(caches, tableSpace, cacheSchema);
    }

    public HighSpaceStrategy(DiskSpaceMap<String, Long> caches, String tableSpace, String cacheSchema, CacheLife cacheLife) {
        super(caches, tableSpace, cacheSchema, cacheLife);
    }

    public boolean match() {
        long currentTimeMillis = System.currentTimeMillis();
        boolean canClean = currentTimeMillis - lastCleanTime > PERIOD;
        // The clock test runs first and short-circuits the disk-size query.
        return canClean && unSafe();
    }

    protected boolean unSafe() {
        return caches.allTableDiskSize() > highDisk;
    }

    @Override
    public long expiredTime() {
        return EXPIRED;
    }
}
