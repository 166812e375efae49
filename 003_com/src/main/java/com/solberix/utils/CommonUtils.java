/*
 * Creates arrays and lists already filled, so that callers can then write to them by index.
 */
package com.solberix.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Creation of initialized arrays and lists.
 */
public final class CommonUtils {

    private CommonUtils() {
    }

    public static boolean[] initFalseArray(int size) {
        // Java zero-fills new arrays, so every slot is already false; a negative size throws
        // NegativeArraySizeException.
        return new boolean[size];
    }

    public static boolean[] initTrueArray(int size) {
        boolean[] array = new boolean[size];
        Arrays.fill(array, true);
        return array;
    }

    public static boolean[] initPrimitiveBooleanArray(int size) {
        // Gives the same result as initFalseArray.
        return new boolean[size];
    }

    /**
     * 0, 1, ..., size-1.
     */
    public static int[] initPrimitiveIndexArray(int size) {
        int[] array = new int[size];
        for (int i = 0; i < size; i++) {
            array[i] = i;
        }
        return array;
    }

    /**
     * A list of size nulls, to be filled by index.
     */
    public static <T> List<T> initFixedSizeList(int size) {
        // nCopies returns an immutable list, so it is copied into an ArrayList to allow set(i, x);
        // for size 3 this gives [null, null, null].
        return new ArrayList<>(Collections.nCopies(size, null));
    }
}
