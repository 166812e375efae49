/*
 * Exposes long keys over a ConcurrentHashMap by boxing each key to Long, so all calls share its
 * thread safety.
 */
package com.fr.stable.collections.concurrent.map;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Concurrent map from long keys.
 */
public class LongConcurrentHashMap<V> implements LongMap<V> {

    private final ConcurrentHashMap<Long, V> map;

    public LongConcurrentHashMap(int initialCapacity) {
        this.map = new ConcurrentHashMap<Long, V>(initialCapacity);
    }

    @Override
    public V get(long key) {
        return map.get(key);
    }

    @Override
    public V put(long key, V value) {
        // ConcurrentHashMap refuses null values with a NullPointerException; this returns the
        // previous value or null.
        return map.put(key, value);
    }

    @Override
    public void clear() {
        map.clear();
    }
}
