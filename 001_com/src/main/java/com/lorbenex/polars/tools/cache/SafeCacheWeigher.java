package com.lorbenex.polars.tools.cache;

/**
 * Each entry's weight counts toward maximumWeight in the weighted SafeCache constructor.
 */
public interface SafeCacheWeigher<K,V> {
    /**
     * The cache key's weight.
     * @param key cache key
     * @param value cache value
     * @return cache key's weight
     */
    int weigh(K key,V value);
}
