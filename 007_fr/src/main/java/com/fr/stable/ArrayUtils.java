/*
 * Static array helpers that treat a null array as empty wherever the result allows it. Methods
 * that build arrays return new ones, except subarray, which returns the shared EMPTY_BYTE_ARRAY
 * for an empty range. Generic results use the input's component type through reflection, so a
 * String[] in gives a String[] out.
 */
package com.fr.stable;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Null-safe array helpers.
 */
public class ArrayUtils {

    public static final String[] EMPTY_STRING_ARRAY = new String[0];

    public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];

    public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];

    private ArrayUtils() {
    }

    /**
     * Length of any array, 0 for null.
     */
    public static int getLength(Object array) {
        // Works for primitive and object arrays through reflection; a non-array argument makes
        // Array.getLength throw IllegalArgumentException.
        return array == null ? 0 : Array.getLength(array);
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(byte[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(int[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(long[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(double[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(char[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(Object[] array) {
        return !isEmpty(array);
    }

    public static boolean isNotEmpty(byte[] array) {
        return !isEmpty(array);
    }

    public static boolean isNotEmpty(int[] array) {
        return !isEmpty(array);
    }

    public static boolean isNotEmpty(long[] array) {
        return !isEmpty(array);
    }

    public static boolean isNotEmpty(double[] array) {
        return !isEmpty(array);
    }

    public static boolean isNotEmpty(char[] array) {
        return !isEmpty(array);
    }

    public static boolean contains(Object[] array, Object value) {
        if (array == null) {
            return false;
        }
        for (Object item : array) {
            // A null value matches a null item, and other items are compared with equals, so
            // contains(new String[]{null}, null) is true.
            if (item == null ? value == null : item.equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A new modifiable list of the items; empty for null.
     */
    @SafeVarargs
    public static <T> List<T> toList(T... array) {
        List<T> list = new ArrayList<T>();
        if (array != null) {
            // The list is an ArrayList copy, so adding to it does not change the array.
            Collections.addAll(list, array);
        }
        return list;
    }

    /**
     * A new array with the items of both; a null array counts as empty.
     */
    @SuppressWarnings("unchecked")
    @SafeVarargs
    public static <T> T[] addAll(T[] first, T... second) {
        if (first == null) {
            // With a null first array, the result is a copy of second, or null when both are null.
            return second == null ? null : second.clone();
        }
        if (second == null) {
            return first.clone();
        }
        // The result takes first's component type, so addAll(new String[]{"a"}, "b") gives a
        // String[] of length 2.
        T[] result = (T[]) Array.newInstance(first.getClass().getComponentType(), first.length + second.length);
        System.arraycopy(first, 0, result, 0, first.length);
        try {
            // second may hold elements that first's type cannot store, for example an Integer when
            // T is Object but first is a String[]. The resulting ArrayStoreException is rethrown
            // as an IllegalArgumentException that names both types.
            System.arraycopy(second, 0, result, first.length, second.length);
        } catch (ArrayStoreException e) {
            throw new IllegalArgumentException("Cannot store " + second.getClass().getComponentType().getName()
                    + " in an array of " + first.getClass().getComponentType().getName(), e);
        }
        return result;
    }

    public static byte[] addAll(byte[] first, byte... second) {
        if (first == null) {
            // Same null rules as the generic version: both null gives null, and one null gives a
            // copy of the other.
            return second == null ? null : second.clone();
        }
        if (second == null) {
            return first.clone();
        }
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /**
     * A new array with the item appended; for a null array, one of the item's type.
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] add(T[] array, T element) {
        // For a null array the element's class is used, so add(null, "x") gives a String[]; if
        // both are null, the result is an Object[] of length 1 holding null.
        Class<?> type = array != null ? array.getClass().getComponentType()
                : element != null ? element.getClass() : Object.class;
        int len = getLength(array);
        T[] result = (T[]) Array.newInstance(type, len + 1);
        if (array != null) {
            System.arraycopy(array, 0, result, 0, len);
        }
        result[len] = element;
        return result;
    }

    public static <T> T[] clone(T[] array) {
        return array == null ? null : array.clone();
    }

    public static void reverse(Object[] array) {
        if (array == null) {
            return;
        }
        // Swaps from both ends inward until the indexes meet; in an odd-length array the middle
        // element stays in place.
        for (int i = 0, j = array.length - 1; i < j; i++, j--) {
            Object tmp = array[i];
            array[i] = array[j];
            array[j] = tmp;
        }
    }

    /**
     * Items from start (inclusive) to end (exclusive), bounds clipped to the array.
     */
    public static byte[] subarray(byte[] array, int start, int end) {
        if (array == null) {
            return null;
        }
        // Out-of-range bounds are clipped: on a 5-byte array, start -2 and end 9 give from 0 and
        // to 5, so all 5 bytes are copied.
        int from = Math.max(start, 0);
        int to = Math.min(end, array.length);
        // An empty or inverted range returns the shared empty array rather than a new one.
        if (to <= from) {
            return EMPTY_BYTE_ARRAY;
        }
        byte[] result = new byte[to - from];
        System.arraycopy(array, from, result, 0, to - from);
        return result;
    }

    /**
     * A copy without any item equal to the value.
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] removeAllOccurences(T[] array, T value) {
        if (array == null) {
            return null;
        }
        List<T> kept = new ArrayList<T>(array.length);
        for (T item : array) {
            if (!(item == null ? value == null : item.equals(value))) {
                kept.add(item);
            }
        }
        // Passing a zero-length array of the input's component type makes toArray return the same
        // runtime type, so a String[] stays a String[].
        return kept.toArray((T[]) Array.newInstance(array.getClass().getComponentType(), 0));
    }

    public static Integer[] toObject(int[] array) {
        if (array == null) {
            return null;
        }
        Integer[] result = new Integer[array.length];
        for (int i = 0; i < array.length; i++) {
            result[i] = array[i];
        }
        return result;
    }

    public static int[] toPrimitive(Integer[] array) {
        if (array == null) {
            return null;
        }
        int[] result = new int[array.length];
        for (int i = 0; i < array.length; i++) {
            // Unboxing a null element throws NullPointerException.
            result[i] = array[i];
        }
        return result;
    }
}
