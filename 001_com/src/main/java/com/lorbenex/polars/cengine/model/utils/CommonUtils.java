package com.lorbenex.polars.cengine.model.utils;

import java.util.Collection;
import java.util.StringJoiner;

/**
 * Small array helpers of the data model trees.
 */
public class CommonUtils {

    /**
     * {0, 1, ..., size - 1}, boxed.
     */
    public static Integer[] initIndexArray(int size) {
        Integer[] array = new Integer[size];
        for (int i = 0; i < size; i++) {
            array[i] = i;
        }
        return array;
    }

    /**
     * {0, 1, ..., size - 1}.
     */
    public static int[] initPrimitiveIndexArray(int size) {
        int[] array = new int[size];
        for (int i = 0; i < size; i++) {
            array[i] = i;
        }
        return array;
    }

    public static boolean[] initFalseArray(int size) {
        return new boolean[size];
    }

    public static int[] toPrimitive(Integer[] array) {
        int[] result = new int[array.length];
        for (int i = 0; i < array.length; i++) {
            result[i] = array[i];
        }
        return result;
    }

    public static Integer[] toObject(int[] array) {
        Integer[] result = new Integer[array.length];
        for (int i = 0; i < array.length; i++) {
            result[i] = array[i];
        }
        return result;
    }

    /**
     * The inverse of a permutation: if array[i] == j then result[j] == i.
     */
    public static int[] transposeArray(int[] array) {
        int[] result = new int[array.length];
        for (int i = 0; i < array.length; i++) {
            result[array[i]] = i;
        }
        return result;
    }

    public static String join(Collection<?> values, String separator) {
        StringJoiner joiner = new StringJoiner(separator);
        for (Object value : values) {
            joiner.add(String.valueOf(value));
        }
        return joiner.toString();
    }

    /**
     * sectionStarts holds the ascending first positions of consecutive sections; returns the
     * index of the section holding value, i.e. the last start not above it (-1 when value lies
     * before the first section).
     */
    public static int sectionBinarySearch(int value, int[] sectionStarts) {
        int low = 0;
        int high = sectionStarts.length - 1;
        int result = -1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            if (sectionStarts[mid] <= value) {
                result = mid;
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        return result;
    }
}
