package com.fr.stable.collections.map;

import java.util.HashMap;
import java.util.Map;

/**
 * Map from int keys; safe for use by several threads.
 */
public class IntMap<V> {

    private final Map<Integer, V> map = new HashMap<Integer, V>();

    public synchronized V get(int key) {
        return map.get(key);
    }

    public synchronized V put(int key, V value) {
        return map.put(key, value);
    }
}
