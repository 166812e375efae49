package com.fr.stable.collections.concurrent.map;

/**
 * Map from long keys.
 */
public interface LongMap<V> {

    V get(long key);

    V put(long key, V value);

    void clear();
}
