package com.fr.esd.core.engine.schedule;

import java.util.Collection;

/**
 * What the cache strategy scheduler needs of the cache: the strategies, and changing the value of
 * a key.
 */
public interface StrategyCacheEngine<K, V, S> {

    Collection<S> getAllStrategies();

    boolean checkCacheExist(K key);

    boolean putCache(K key, V value);

    /**
     * @param terminate whether the strategy is dropped with the value
     */
    boolean removeCache(K key, boolean terminate);

    /**
     * Drops the value and the strategy of the key.
     */
    void terminateCache(K key);
}
