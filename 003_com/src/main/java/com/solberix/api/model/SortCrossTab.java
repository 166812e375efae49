/*
 * Sort operations for a cross table, split by axis: x methods sort the header-row side, y methods
 * the first-column side, each by dimension values, with a comparator, or by a target. Every method
 * defaults to throwing UnsupportedOperationException carrying the implementing class name. An
 * implementation therefore supports only the sorts it overrides, and callers must be ready for
 * that exception.
 */
package com.solberix.api.model;

import java.util.Comparator;

public interface SortCrossTab extends Cross<DataModelTree> {

    //对表头行排序
    default void xDimensionSort(int dimensionIndex, boolean isAsc) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    /**
     * Variant that orders dimension values with a caller-supplied string comparator instead of the
     * natural order.
     */
    default void xDimensionSort(int dimensionIndex, boolean isAsc, Comparator<String> comparator) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    default void xDimensionSortByGist(int dimensionIndex, int colOfProjection, boolean isAsc) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    //对表头行排序
    default void xDimensionSort(int dimensionIndex, int targetIndex, boolean isAsc) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    //根据一行的某一列排序
    default void xTargetSort(int targetIndex, boolean isAsc) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    //对第一列排序
    default void yDimensionSort(int dimensionIndex, boolean isAsc) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    /**
     * The y methods mirror the five x methods one for one, with the same parameters and the same
     * throwing defaults.
     */
    default void yDimensionSort(int dimensionIndex, boolean isAsc, Comparator<String> comparator) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    default void yDimensionSortByGist(int dimensionIndex, int colOfProjection, boolean isAsc) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    default void yDimensionSort(int dimensionIndex, int targetIndex, boolean isAsc) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    //根据一列的某一行排序
    default void yTargetSort(int targetIndex, boolean isAsc) {
        throw new UnsupportedOperationException(getClass().getName());
    }

}
