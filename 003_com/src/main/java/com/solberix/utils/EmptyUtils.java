/*
 * Answers whether a collection, map, array or character sequence holds nothing, and null counts as
 * empty in every case; each isNotEmpty is the plain negation of its isEmpty.
 */
package com.solberix.utils;

import java.util.Collection;
import java.util.Map;

/**
 * Null-safe emptiness tests.
 */
public final class EmptyUtils {

    private EmptyUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(Object[] array) {
        return !isEmpty(array);
    }

    public static boolean isEmpty(CharSequence cs) {
        // Only the length counts, so "  " is not empty here; StringUtils.isBlank is the test that
        // ignores whitespace.
        return cs == null || cs.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence cs) {
        return !isEmpty(cs);
    }
}
