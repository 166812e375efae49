/*
 * Wraps lists, sets and maps in read-only views of the same object passed in.
 */
package com.solberix.utils;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Read-only views; null stays null.
 */
public final class ImmutableUtils {

    private ImmutableUtils() {
    }

    public static <T> List<T> immutable(List<T> list) {
        // This is a view, not a copy: later changes to the given list show through it, and writes
        // through the view throw UnsupportedOperationException.
        return list == null ? null : Collections.unmodifiableList(list);
    }

    public static <T> Set<T> immutable(Set<T> set) {
        return set == null ? null : Collections.unmodifiableSet(set);
    }

    public static <K, V> Map<K, V> immutable(Map<K, V> map) {
        return map == null ? null : Collections.unmodifiableMap(map);
    }
}
