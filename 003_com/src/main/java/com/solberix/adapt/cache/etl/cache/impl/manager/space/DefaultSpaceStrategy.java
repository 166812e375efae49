/*
 * Fallback cleanup strategy that ignores disk use: it runs once more than half the configured
 * expiry has passed since the last clean, and removes tables older than the full expiry.
 */
package com.solberix.adapt.cache.etl.cache.impl.manager.space;

import com.solberix.adapt.cache.etl.cache.impl.manager.space.life.CacheLife;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;

public class DefaultSpaceStrategy extends AbsSpaceCleanStrategy {

    private long EXPIRED = ClientConfig.INSTANCE.getLong(ClientPropertyKey.ETL_CACHE_EXPIRED_TIME);

    /**
     * For example, an expiry of 60000 ms allows a clean once more than 30000 ms have passed.
     */
    private long PERIOD = EXPIRED / 2;

    public DefaultSpaceStrategy(DiskSpaceMap<String, Long> caches, String tableSpace, String cacheSchema) {
        super(caches, tableSpace, cacheSchema);
    }

    public DefaultSpaceStrategy(DiskSpaceMap<String, Long> caches, String tableSpace, String cacheSchema, CacheLife cacheLife) {
        super(caches, tableSpace, cacheSchema, cacheLife);
    }

    public boolean match() {
        return System.currentTimeMillis() - lastCleanTime > PERIOD;
    }

    protected boolean unSafe() {
        return true;
    }

    @Override
    public long expiredTime() {
        return EXPIRED;
    }
}
