package com.solberix.ehcache;

/**
 * A typed view of a cache.
 */
public interface CacheContainer<K, V> {

    /**
     * @return the value cached under the key, or null when there is none
     */
    V query(K key);

    void put(K key, V value);
}
