/*
 * Small array helpers: a membership test that tolerates a null array, and builders of ascending
 * and descending index sequences.
 */
package com.solberix.utils;

import java.util.Objects;

/**
 * Array helpers.
 */
public final class ArrayUtils {

    private ArrayUtils() {
    }

    public static boolean contains(Object[] array, Object value) {
        if (array == null) {
            return false;
        }
        for (Object element : array) {
            // Objects.equals lets a null value match a null element.
            if (Objects.equals(element, value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 0, 1, ..., size-1.
     */
    public static int[] createIncreaseValues(int size) {
        // Size 3 gives [0, 1, 2]; size 0 gives an empty array; a negative size throws
        // NegativeArraySizeException.
        int[] values = new int[size];
        for (int i = 0; i < size; i++) {
            values[i] = i;
        }
        return values;
    }

    /**
     * size-1, ..., 1, 0.
     */
    public static int[] createDecreaseValues(int size) {
        int[] values = new int[size];
        for (int i = 0; i < size; i++) {
            // Size 3 gives [2, 1, 0].
            values[i] = size - 1 - i;
        }
        return values;
    }
}
