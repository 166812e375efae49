/*
 * Mildest disk-pressure strategy: once the cache disk size passes 60% of the configured limit, it
 * cleans no more often than every half expiry and removes tables older than the full configured
 * expiry.
 */
package com.solberix.adapt.cache.etl.cache.impl.manager.space;

import com.solberix.adapt.cache.etl.cache.impl.manager.space.life.CacheLife;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;

public class LowSpaceStrategy extends AbsSpaceCleanStrategy {

    private final long EXPIRED = ClientConfig.INSTANCE.getLong(ClientPropertyKey.ETL_CACHE_EXPIRED_TIME);

    private final long PERIOD = EXPIRED / 2;

    /**
     * A limit of 1000 gives a threshold of 600.0, and a total of exactly 600 does not count as
     * over it.
     */
    private final double lowDisk = diskSpaceLimit * 0.60;

    public LowSpaceStrategy(DiskSpaceMap<String, Long> caches, String tableSpace, String cacheSchema) {
        super(caches, tableSpace, cacheSchema);
    }

    public LowSpaceStrategy(DiskSpaceMap<String, Long> caches, String tableSpace, String cacheSchema, CacheLife cacheLife) {
        super(caches, tableSpace, cacheSchema, cacheLife);
    }

    public boolean match() {
        boolean canClean = System.currentTimeMillis() - lastCleanTime > PERIOD;
        return canClean && unSafe();
    }

    protected boolean unSafe() {
        return caches.allTableDiskSize() > lowDisk;
    }

    @Override
    public long expiredTime() {
        return EXPIRED;
    }
}
