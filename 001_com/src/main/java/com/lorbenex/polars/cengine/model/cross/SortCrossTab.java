/*
 * Declares the sort operations that a cross table over DataModelTree may support, for the x and y
 * axes. Each default throws UnsupportedOperationException carrying the implementing class's name.
 * An implementation therefore overrides only the sorts it supports, and any other call fails at
 * once.
 */
package com.lorbenex.polars.cengine.model.cross;

import com.lorbenex.polars.cengine.model.tree.dmtree.DataModelTree;

import java.util.Comparator;

public interface SortCrossTab extends Cross<DataModelTree> {
    default void xDimensionSort(int dimensionIndex, boolean isAsc) {
        throw new UnsupportedOperationException(getClass().getName());
    }
    /**
     * Same sort, but the order of the String values is decided by the supplied comparator.
     */
    default void xDimensionSort(int dimensionIndex, boolean isAsc, Comparator<String> comparator) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    default void xDimensionSortByGist(int dimensionIndex, int colOfProjection, boolean isAsc) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    /**
     * This overload and the comparator one differ only in argument types, so callers choose
     * between them by passing an int target index or a Comparator.
     */
    default void xDimensionSort(int dimensionIndex, int targetIndex, boolean isAsc) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    default void xTargetSort(int targetIndex, boolean isAsc) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    default void yDimensionSort(int dimensionIndex, boolean isAsc) {
        throw new UnsupportedOperationException(getClass().getName());
    }
    default void yDimensionSort(int dimensionIndex, boolean isAsc, Comparator<String> comparator) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    default void yDimensionSortByGist(int dimensionIndex, int colOfProjection, boolean isAsc) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    default void yDimensionSort(int dimensionIndex, int targetIndex, boolean isAsc) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    default void yTargetSort(int targetIndex, boolean isAsc) {
        throw new UnsupportedOperationException(getClass().getName());
    }
}
