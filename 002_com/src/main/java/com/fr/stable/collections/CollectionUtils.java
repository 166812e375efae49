/*
 * Tests whether a collection, map or array is empty, treating null as empty; the isNotEmpty forms
 * negate the isEmpty tests.
 */
package com.fr.stable.collections;

import java.util.Collection;
import java.util.Map;

/**
 * Null-safe collection helpers.
 */
public class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        // Only the length is checked, so an array of null elements such as new Object[2] is not
        // empty.
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }
}
