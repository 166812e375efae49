/*
 * Emptiness checks for collections and maps in which null counts as empty; each Not variant is the
 * exact negation.
 */
package com.fr.data.desensitize.util;

import java.util.Collection;
import java.util.Map;

/**
 * Small checks used by the masking code.
 */
public final class DesentizationUtils {

    /**
     * Only static helpers, so no instances are made.
     */
    private DesentizationUtils() {
    }

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isCollectionNotEmpty(Collection<?> collection) {
        return !isCollectionEmpty(collection);
    }

    public static boolean isMapEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isMapNotEmpty(Map<?, ?> map) {
        return !isMapEmpty(map);
    }
}
