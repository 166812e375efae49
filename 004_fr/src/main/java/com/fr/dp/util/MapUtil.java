package com.fr.dp.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Map helpers.
 */
public class MapUtil {

    private MapUtil() {
    }

    /**
     * A new modifiable map holding the one entry.
     */
    public static <K, V> Map<K, V> newMap(K key, V value) {
        Map<K, V> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }
}
