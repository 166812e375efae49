/*
 * Sorts a slice of long values ascending and moves an int payload array in lockstep with them.
 * Slices shorter than the limit use insertion sort. Longer slices flip the sign bit of each value
 * so that unsigned byte order matches signed order. They then run up to eight stable counting
 * passes, from the least to the most significant byte, alternating between two key buffers and two
 * payload buffers. At the end the bit flip is undone and both arrays are copied back in place.
 */
package com.lorbenex.polars.block.operator.join.appender.rand;

import java.util.Arrays;

/**
 * Sorts long values in ascending order with an LSD radix sort over the bytes of their
 * order-preserving keys, permuting an int array along with them. Equal values keep their relative
 * order.
 */
public final class Sorter {
    private static final int RADIX_BITS = 8;
    private static final int VALUES_PER_RADIX = 1 << RADIX_BITS;
    /**
     * 64 / 8 = 8 byte digits, so there are at most eight passes.
     */
    private static final int DIGITS = Long.SIZE / RADIX_BITS;
    /**
     * Small slices skip allocating buffers and clearing 256 counters on every pass.
     */
    private static final int INSERTION_SORT_LIMIT = 64;

    private Sorter() {
    }

    /**
     * Sorts values[from, to) ascending; attach[i] moves together with values[i].
     */
    public static void radixSort(long[] values, final int from, final int to, int[] attach) {
        final int len = to - from;
        // Lengths 0 and 1, and a negative length when to < from, need no work.
        if (len < 2) {
            return;
        }
        if (len < INSERTION_SORT_LIMIT) {
            insertionSort(values, from, to, attach);
            return;
        }
        long[] keys = new long[len];
        for (int i = 0; i < len; i++) {
            // The digits are compared as unsigned bytes, so the sign bit is flipped. Example: -1
            // (all ones) becomes 0x7FFF…F and 0 becomes 0x8000…0, so -1 now sorts first.
            keys[i] = values[from + i] ^ Long.MIN_VALUE;
        }
        long[] keyBuffer = new long[len];
        int[] attachBuffer = new int[len];
        // The passes work on this copy and write the caller's attach array only at the end.
        int[] srcAttach = Arrays.copyOfRange(attach, from, to);
        final int[] count = new int[VALUES_PER_RADIX];
        for (int digit = 0; digit < DIGITS; digit++) {
            final int shift = digit * RADIX_BITS;
            Arrays.fill(count, 0);
            for (int i = 0; i < len; i++) {
                count[(int) ((keys[i] >>> shift) & (VALUES_PER_RADIX - 1))]++;
            }
            // A digit shared by every key leaves the order unchanged.
            if (count[(int) ((keys[0] >>> shift) & (VALUES_PER_RADIX - 1))] == len) {
                // Skipping also skips the swap below, so keys still holds the latest order.
                continue;
            }
            // Turns the counts into exclusive start offsets. Example: counts {2,0,3} become
            // {0,2,2}.
            for (int i = 0, p = 0; i < VALUES_PER_RADIX; i++) {
                int c = count[i];
                count[i] = p;
                p += c;
            }
            for (int i = 0; i < len; i++) {
                // The post-increment gives each key the next free slot in its bucket. Scanning i
                // upward keeps equal digits in their earlier order, which the later passes rely
                // on.
                int p = count[(int) ((keys[i] >>> shift) & (VALUES_PER_RADIX - 1))]++;
                keyBuffer[p] = keys[i];
                attachBuffer[p] = srcAttach[i];
            }
            // keys and srcAttach always name the most recent output, whichever buffer that is.
            long[] k = keys;
            keys = keyBuffer;
            keyBuffer = k;
            int[] a = srcAttach;
            srcAttach = attachBuffer;
            attachBuffer = a;
        }
        // XOR again restores the original signed values.
        for (int i = 0; i < len; i++) {
            values[from + i] = keys[i] ^ Long.MIN_VALUE;
        }
        System.arraycopy(srcAttach, 0, attach, from, len);
    }

    private static void insertionSort(long[] values, final int from, final int to, int[] attach) {
        for (int i = from + 1; i < to; i++) {
            long v = values[i];
            int a = attach[i];
            int j = i - 1;
            // The values are compared as signed longs directly. The strict > leaves equal values
            // in place, so this branch is stable too.
            while (j >= from && values[j] > v) {
                values[j + 1] = values[j];
                attach[j + 1] = attach[j];
                j--;
            }
            values[j + 1] = v;
            attach[j + 1] = a;
        }
    }
}
