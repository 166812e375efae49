package com.fr.cbb.cluster.collections.api;

import java.util.Map;

/**
 * Map shared by all cluster nodes. Keys and values must not be null. Views such as
 * {@link #entrySet()} are snapshots taken when called.
 */
public interface FineMap<K, V> extends Map<K, V> {

    /**
     * Puts without returning the previous value (one round trip, no decoding).
     *
     * @return true when the key was new
     */
    boolean fastPut(K key, V value);

    /**
     * Removes keys without returning their values.
     *
     * @return number of keys removed
     */
    long fastRemove(K... keys);
}
