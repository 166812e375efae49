/*
 * Static helpers over collections. isEmpty treats null as empty, and firstElementOf builds on it,
 * returning null for a null or empty collection.
 */
package com.fr.common.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 集合工具
 */
public class Collections {

    private Collections() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static <T> List<T> emptyList() {
        // Both list helpers hand back the immutable lists of java.util.Collections.
        return java.util.Collections.emptyList();
    }

    public static <T> List<T> singletonList(T t) {
        return java.util.Collections.singletonList(t);
    }

    /**
     * @return 第一个元素，集合为空时为null
     */
    public static <T> T firstElementOf(Collection<T> collection) {
        if (isEmpty(collection)) {
            return null;
        }
        Iterator<T> iterator = collection.iterator();
        // This is the first element in iteration order, which for an unordered set is not fixed.
        return iterator.next();
    }
}
