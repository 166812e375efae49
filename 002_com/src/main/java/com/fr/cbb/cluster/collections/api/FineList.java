package com.fr.cbb.cluster.collections.api;

import java.util.List;

/**
 * List shared by all cluster nodes. Elements must not be null. Iterators and sub lists work on a
 * snapshot taken when they are created.
 */
public interface FineList<E> extends List<E> {

    /**
     * Keeps only the elements from {@code fromIndex} to {@code toIndex} (both inclusive, negative
     * indexes count from the end).
     */
    void trim(int fromIndex, int toIndex);
}
