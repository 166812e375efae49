package com.lorbenex.polars.cengine.model.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * Size of the collection, 0 for null.
     */
    public static int getSize(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    /**
     * The list itself, or an empty list for null.
     */
    public static <T> List<T> ensureNotNull(List<T> list) {
        return list == null ? Collections.emptyList() : list;
    }

    /**
     * Elements of the first collection that are also in the second, in the order of the first.
     * Neither collection is changed.
     */
    public static <T> List<T> retainAll(Collection<T> collection, Collection<?> retain) {
        List<T> result = new ArrayList<>();
        if (isEmpty(collection) || isEmpty(retain)) {
            return result;
        }
        for (T t : collection) {
            if (retain.contains(t)) {
                result.add(t);
            }
        }
        return result;
    }
}
