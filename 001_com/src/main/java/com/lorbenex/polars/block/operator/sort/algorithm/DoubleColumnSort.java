package com.lorbenex.polars.block.operator.sort.algorithm;

import java.util.Arrays;

/**
 * Sorts double values in ascending order with an LSD radix sort over the bytes of their
 * order-preserving 64-bit keys. attach is permuted in lockstep, so attach[i] always stays with
 * values[i]. -0.0 sorts before 0.0 and NaN after every other value.
 */
public class DoubleColumnSort {
    private static final int RADIX_BITS = 8;
    private static final int VALUES_PER_RADIX = 1 << RADIX_BITS;
    private static final int DIGITS = 64 / RADIX_BITS;
    /**
     * Ranges shorter than this are sorted by insertion sort.
     */
    private static final int INSERTION_SORT_LIMIT = 64;

    private DoubleColumnSort() {
    }

    /**
     * Maps a value to a key whose unsigned order is the ascending order of the values.
     */
    private static long key(double value) {
        long bits = Double.doubleToLongBits(value);
        return bits < 0 ? ~bits : bits ^ Long.MIN_VALUE;
    }

    private static void insertionSort(double[] values, final int from, final int to, long[] attach) {
        for (int i = from + 1; i < to; i++) {
            double v = values[i];
            long a = attach[i];
            long k = key(v);
            int j = i - 1;
            while (j >= from && Long.compareUnsigned(k, key(values[j])) < 0) {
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
    public static void radixSort(double[] values, final int from, final int to, long[] attach) {
        final int len = to - from;
        if (len < 2) {
            return;
        }
        if (len < INSERTION_SORT_LIMIT) {
            insertionSort(values, from, to, attach);
            return;
        }
        long[] keys = new long[len];
        for (int i = 0; i < len; i++) {
            keys[i] = key(values[from + i]);
        }
        long[] keyBuffer = new long[len];
        double[] valueBuffer = new double[len];
        long[] attachBuffer = new long[len];
        double[] srcValues = new double[len];
        long[] srcAttach = new long[len];
        System.arraycopy(values, from, srcValues, 0, len);
        System.arraycopy(attach, from, srcAttach, 0, len);
        final int[] count = new int[VALUES_PER_RADIX];
        for (int digit = 0; digit < DIGITS; digit++) {
            final int shift = digit * RADIX_BITS;
            Arrays.fill(count, 0);
            for (int i = 0; i < len; i++) {
                count[(int) ((keys[i] >>> shift) & (VALUES_PER_RADIX - 1))]++;
            }
            // A digit shared by every key leaves the order unchanged.
            if (count[(int) ((keys[0] >>> shift) & (VALUES_PER_RADIX - 1))] == len) {
                continue;
            }
            for (int i = 0, p = 0; i < VALUES_PER_RADIX; i++) {
                int c = count[i];
                count[i] = p;
                p += c;
            }
            for (int i = 0; i < len; i++) {
                int bucket = (int) ((keys[i] >>> shift) & (VALUES_PER_RADIX - 1));
                int p = count[bucket]++;
                keyBuffer[p] = keys[i];
                valueBuffer[p] = srcValues[i];
                attachBuffer[p] = srcAttach[i];
            }
            long[] k = keys;
            keys = keyBuffer;
            keyBuffer = k;
            double[] v = srcValues;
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
    public static int radixSelect(double[] values, final int from, final int to, long[] attach, final int topK) {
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
