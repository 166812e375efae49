package com.lorbenex.polars.tools.cache;

import java.util.Optional;

/**
 * This is the store behind SafeCache. SafeCache calls it under the key's bucket lock and caches
 * what getValue returns.
 */
public interface SafeCacheUnder<K, V> {
    /**
     * Get value by key from under container
     * @param key key
     * @return object
     */
    Optional<V> getValue(K key);

    /**
     * Update key and value in under container
     * @param key key
     * @param value value
     */
    void update(K key, V value);

    /**
     * put key and value in under container
     * @param key key
     * @param value value
     */
    void put(K key, V value);

    /**
     * delete key and value in under container
     * @param key key
     * @return V
     */
    V delete(K key);
}
