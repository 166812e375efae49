/*
 * Sort operations on a single tree: by dimension values, with an optional string comparator, by a
 * target index, or with a caller-supplied function. Each default throws
 * UnsupportedOperationException naming the concrete class, so only the variants an implementation
 * overrides work.
 */
package com.solberix.api.model;

import java.util.Comparator;
import java.util.function.BiFunction;

public interface SortableTree extends Tree {
    default void dimensionSort(int dimensionIndex, boolean isAsc) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    default void dimensionSort(int dimensionIndex, boolean isAsc, Comparator<String> comparator) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    default void dimensionSortByGist(int dimensionIndex, int colOfProjection, boolean isAsc) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    default void dimensionSort(int dimensionIndex, int targetIndex, boolean isAsc) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    /**
     * Variant whose ordering input is a caller-supplied function from two Integer arguments to a
     * Double.
     */
    default void dimensionSort(int dimensionIndex, BiFunction<Integer, Integer, Double> biFunction, boolean isAsc) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    default void targetSort(int targetIndex, boolean isAsc) {
        throw new UnsupportedOperationException(getClass().getName());
    }
}
