package com.solberix.adapt.cache.etl.cache.impl.manager;

import com.solberix.api.operator.ETLOperator;

/**
 * The lifecycle actions on edit caches.
 */
public interface CacheLifeOperator {

    /**
     * Records a read of the cache and gives the operator that scans it.
     */
    ETLOperator visitCache(String cacheName);

    /**
     * Deletes the cache and forgets it.
     */
    void deleteCache(String cacheName);
}
