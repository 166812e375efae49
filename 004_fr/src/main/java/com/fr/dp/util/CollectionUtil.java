/*
 * Flattens a list of string maps into one map: from each row, the entry under key becomes the new
 * key and the entry under keyAsValue its value. Rows whose key is empty or missing are dropped,
 * and the first row wins for a repeated key. Collectors.toMap rejects null values, so every kept
 * row needs keyAsValue. The linked variant keeps row order.
 */
package com.fr.dp.util;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 用于稍繁琐的map集合转map的过程
 */
public class CollectionUtil {

    public static Map<String, String> mapListToMap(List<Map<String, String>> original, String key, String keyAsValue) {
        return original.stream()
                .filter(p -> StringUtils.isNotEmpty(p.get(key)))
                .collect(Collectors.toMap(p -> p.get(key), p ->p.get(keyAsValue), (oldValue, newValue) -> oldValue));
    }

    public static Map<String, String> mapListToLinkedMap(List<Map<String, String>> original, String key, String keyAsValue) {
        return original.stream()
                .filter(p -> StringUtils.isNotEmpty(p.get(key)))
                .collect(Collectors.toMap(p -> p.get(key), p ->p.get(keyAsValue), (oldValue, newValue) -> oldValue, LinkedHashMap::new));
    }

    public static boolean isEmpty(Collection<?> collection) {
        // Treats null as empty, so callers need no separate null check.
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

}
