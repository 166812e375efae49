package com.solberix.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a map entry by entry, keeping insertion order.
 */
public class MapBuilder<K, V> {

    private final Map<K, V> map = new LinkedHashMap<>();

    public MapBuilder<K, V> add(K key, V value) {
        map.put(key, value);
        return this;
    }

    public Map<K, V> build() {
        return map;
    }
}
