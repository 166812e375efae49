/*
 * Middle disk-pressure strategy: above 85% of the configured limit, it cleans no more often than
 * every quarter of the configured expiry and removes tables older than half of that expiry.
 */
package com.solberix.adapt.cache.etl.cache.impl.manager.space;

import com.solberix.adapt.cache.etl.cache.impl.manager.space.life.CacheLife;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;

public class MiddleSpaceStrategy extends AbsSpaceCleanStrategy {

    private long EXPIRED = ClientConfig.INSTANCE.getLong(ClientPropertyKey.ETL_CACHE_EXPIRED_TIME) / 2;

    /**
     * An expiry of 80000 ms gives EXPIRED 40000 and PERIOD 20000.
     */
    private long PERIOD = EXPIRED / 2;

    /**
     * The 85% threshold: a limit of 1000 gives 850.0, which unSafe compares strictly.
     */
    private double highDisk = diskSpaceLimit * 0.85;

    public MiddleSpaceStrategy(DiskSpaceMap<String, Long> caches, String tableSpace, String cacheSchema) {
        super(caches, tableSpace, cacheSchema);
    }

    public MiddleSpaceStrategy(DiskSpaceMap<String, Long> caches, String tableSpace, String cacheSchema, CacheLife cacheLife) {
        super(caches, tableSpace, cacheSchema, cacheLife);
    }

    public boolean match() {
        boolean canClean = System.currentTimeMillis() - lastCleanTime > PERIOD;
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
