/*
 * CacheLife that ages a cache from the time its LifeMap reports. Expiring a cache clears that
 * record, deletes the table, then drops the disk space map entry.
 */
package com.solberix.adapt.cache.etl.cache.impl.manager.space.life;

import com.solberix.adapt.cache.etl.cache.impl.manager.space.DiskSpaceMap;
import com.solberix.adapt.polars.api.PolarsTableOperator;

public class LastAccessTimeCacheLife implements CacheLife {

    private final LifeMap lifeMap;
    private final PolarsTableOperator polarsTableOperator;
    protected DiskSpaceMap<String, Long> caches;

    public LastAccessTimeCacheLife(LifeMap lifeMap, PolarsTableOperator polarsTableOperator, DiskSpaceMap<String, Long> caches) {
        this.lifeMap = lifeMap;
        this.polarsTableOperator = polarsTableOperator;
        this.caches = caches;
    }

    @Override
    public boolean isDeath(String cacheName, long expireTime) {
        long life = lifeMap.getLife(cacheName);
        return cacheExpired(life, expireTime);
    }

    @Override
    public void goDie(String cacheName) {
        // Removed first, so even if deleteTable throws, the refresh time is gone, and a
        // CacheLifeMap then reports the table's creation time.
        lifeMap.removeLife(cacheName);
        polarsTableOperator.deleteTable(cacheName);
        caches.remove(cacheName);
    }

    protected boolean cacheExpired(long lifeTime, long expireTime) {
        return System.currentTimeMillis() - lifeTime > expireTime;
    }
}
