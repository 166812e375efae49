/*
 * LifeMap backed by a map obtained by name from FineCollections that records when each cache was
 * last refreshed. A cache that was never refreshed falls back to its table's creation time.
 */
package com.solberix.adapt.cache.etl.cache.impl.manager.space.life;

import com.solberix.adapt.polars.api.PolarsTableOperator;
import com.solberix.adapt.polars.spi.TableInfoBI;
import com.fr.collections.FineCollections;

import java.util.Map;

public class CacheLifeMap implements LifeMap {

    private final Map<String, Long> cacheLifeMap = FineCollections.getInstance().getClient().getMap("cacheLifeMap");

    private final PolarsTableOperator tableOperator;

    public CacheLifeMap(PolarsTableOperator tableOperator) {
        this.tableOperator = tableOperator;
    }

    @Override
    public long getLife(String cacheName) {
        Long life = cacheLifeMap.get(cacheName);
        // With no recorded refresh, the table's createTime is used, so an untouched cache ages
        // from its creation.
        if (life == null) {
            TableInfoBI tableInfo = tableOperator.getTableInfo(cacheName);
            return tableInfo.createTime;
        }
        return life;
    }

    @Override
    public void refeshLife(String cacheName) {
        // Overwrites any earlier entry with the current clock in milliseconds.
        cacheLifeMap.put(cacheName, System.currentTimeMillis());
    }

    @Override
    public void removeLife(String cacheName) {
        cacheLifeMap.remove(cacheName);
    }

    @Override
    public void clear() {
        cacheLifeMap.clear();
    }

    @Override
    public int size() {
        return cacheLifeMap.size();
    }
}
