/*
 * CacheLife that ages a cache from its table's creation time, regardless of later access. Expiring
 * a cache deletes the table and then drops its entry from the disk space map.
 */
package com.solberix.adapt.cache.etl.cache.impl.manager.space.life;

import com.solberix.adapt.cache.etl.cache.impl.manager.space.DiskSpaceMap;
import com.solberix.adapt.polars.api.PolarsTableOperator;
import com.solberix.adapt.polars.spi.TableInfoBI;

public class DefaultCacheLife implements CacheLife {

    private final PolarsTableOperator polarsTableOperator;
    protected DiskSpaceMap<String, Long> caches;

    public DefaultCacheLife(PolarsTableOperator polarsTableOperator, DiskSpaceMap<String, Long> caches) {
        this.polarsTableOperator = polarsTableOperator;
        this.caches = caches;
    }

    @Override
    public boolean isDeath(String cacheName, long expireTime) {
        TableInfoBI tableInfo = polarsTableOperator.getTableInfo(cacheName);
        return cacheExpired(tableInfo.createTime, expireTime);
    }

    @Override
    public void goDie(String cacheName) {
        polarsTableOperator.deleteTable(cacheName);
        // Runs only after deleteTable returns, so a delete that throws leaves the entry in place.
        caches.remove(cacheName);
    }

    protected boolean cacheExpired(long tableModifyTime, long expireTime) {
        // Strictly greater: a table 1000 ms old with an expireTime of 1000 has not yet expired.
        return System.currentTimeMillis() - tableModifyTime > expireTime;
    }
}
