package com.lorbenex.polars.block.operator.sort.algorithm;

import java.util.Arrays;

/**
 * Sorts float values in ascending order with an LSD radix sort over the bytes of their
 * order-preserving 32-bit keys. attach is permuted in lockstep, so attach[i] always stays with
 * values[i]. -0.0 sorts before 0.0 and NaN after every other value.
 */
public class FloatColumnSort {
    private static final int RADIX_BITS = 8;
    private static final int VALUES_PER_RADIX = 1 << RADIX_BITS;
    private static final int DIGITS = 32 / RADIX_BITS;
    /**
     * Ranges shorter than this are sorted by insertion sort.
     */
    private static final int INSERTION_SORT_LIMIT = 64;

    private FloatColumnSort() {
    }

    /**
     * Maps a value to a key whose unsigned order is the ascending order of the values.
     */
    private static int key(float value) {
        int bits = Float.floatToIntBits(value);
        return bits < 0 ? ~bits : bits ^ Integer.MIN_VALUE;
    }

    private static void insertionSort(float[] values, final int from, final int to, long[] attach) {
        for (int i = from + 1; i < to; i++) {
            float v = values[i];
            long a = attach[i];
            int k = key(v);
            int j = i - 1;
            while (j >= from && Integer.compareUnsigned(k, key(values[j])) < 0) {
                values[j + 1] = values[j];
                attach[j + 1] = attach[j];
                j--;
            }
            values[j + 1] = v;
            attach[j + 1] = a;
        }
    }

    /**
     * Sorts [from, to) of values ascending, permuting attach along with it. Equal values keep their
     * relative order.
     */
    public static void radixSort(float[] values, final int from, final int to, long[] attach) {
        final int len = to - from;
        if (len < 2) {
            return;
        }
        if (len < INSERTION_SORT_LIMIT) {
            insertionSort(values, from, to, attach);
            return;
        }
        int[] keys = new int[len];
        for (int i = 0; i < len; i++) {
            keys[i] = key(values[from + i]);
        }
        int[] keyBuffer = new int[len];
        float[] valueBuffer = new float[len];
        long[] attachBuffer = new long[len];
        float[] srcValues = new float[len];
        long[] srcAttach = new long[len];
        System.arraycopy(values, from, srcValues, 0, len);
        System.arraycopy(attach, from, srcAttach, 0, len);
        final int[] count = new int[VALUES_PER_RADIX];
        for (int digit = 0; digit < DIGITS; digit++) {
            final int shift = digit * RADIX_BITS;
            Arrays.fill(count, 0);
            for (int i = 0; i < len; i++) {
                count[(keys[i] >>> shift) & (VALUES_PER_RADIX - 1)]++;
            }
            // A digit shared by every key leaves the order unchanged.
            if (count[(keys[0] >>> shift) & (VALUES_PER_RADIX - 1)] == len) {
                continue;
            }
            for (int i = 0, p = 0; i < VALUES_PER_RADIX; i++) {
                int c = count[i];
                count[i] = p;
                p += c;
            }
            for (int i = 0; i < len; i++) {
                int bucket = (keys[i] >>> shift) & (VALUES_PER_RADIX - 1);
                int p = count[bucket]++;
                keyBuffer[p] = keys[i];
                valueBuffer[p] = srcValues[i];
                attachBuffer[p] = srcAttach[i];
            }
            int[] k = keys;
            keys = keyBuffer;
            keyBuffer = k;
            float[] v = srcValues;
            srcValues = valueBuffer;
            valueBuffer = v;
            long[] a = srcAttach;
            srcAttach = attachBuffer;
            attachBuffer = a;
        }
        System.arraycopy(srcValues, 0, values, from, len);
        System.arraycopy(srcAttach, 0, attach, from, len);
    }

    /**
     * Orders [from, to) so that its first topK - from entries are the smallest, in ascending order,
     * and returns the end of that prefix extended over the entries equal to its last value. With
     * topK at or beyond to the whole range is sorted and to is returned.
     */
    public static int radixSelect(float[] values, final int from, final int to, long[] attach, final int topK) {
        radixSort(values, from, to, attach);
        if (topK >= to) {
            return to;
        }
        int end = Math.max(topK, from + 1);
        while (end < to && key(values[end]) == key(values[end - 1])) {
            end++;
        }
        return end;
    }
}
