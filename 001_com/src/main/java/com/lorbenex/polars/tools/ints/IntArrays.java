package com.lorbenex.polars.tools.ints;

/**
 * Int array helpers: growing with a preserved prefix, and sorting by a comparator.
 */
public final class IntArrays {

    private IntArrays() {
    }

    /**
     * An array of at least length elements whose first preserve elements are those of array;
     * array itself when it is long enough. A new array grows by half at least.
     */
    public static int[] grow(int[] array, int length, int preserve) {
        return it.unimi.dsi.fastutil.ints.IntArrays.grow(array, length, preserve);
    }

    /**
     * Sorts array[from, to) by the comparator; the sort is not stable.
     */
    public static void quickSort(int[] array, int from, int to, IntComparator comparator) {
        it.unimi.dsi.fastutil.ints.IntArrays.quickSort(array, from, to, comparator);
    }

    public static void quickSort(int[] array, IntComparator comparator) {
        it.unimi.dsi.fastutil.ints.IntArrays.quickSort(array, comparator);
    }
}
