package com.lorbenex.polars.block.operator.sort.algorithm;

import com.lorbenex.polars.tools.ComparatorFactory;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Sorts byte[] values in ascending order. attach is permuted in lockstep, so attach[i] always
 * stays with data[i].
 */
public class UTF8BytesColumnAscSort {
    private final static int VALUES_PER_RADIX = 256;
    private static final int RADIXSORT_NO_REC = 128;

    private static final int QUICKSORT_NO_REC = 16;

    private static final int QUICKSORT_MEDIAN_OF_9 = 128;

    /**
     * Returns the index, not the value, of the median of the three entries under comparator.
     */
    private static int med3(final byte[][] data, final int a, final int b, final int c, Comparator<byte[]> comparator) {
        int ab = comparator.compare(data[a], data[b]);
        int ac = comparator.compare(data[a], data[c]);
        int bc = comparator.compare(data[b], data[c]);
        return (ab < 0 ?
                (bc < 0 ? b : ac < 0 ? c : a) :
                (bc > 0 ? b : ac > 0 ? c : a));
    }

    /**
     * Swaps two entries of two given arrays.
     *
     * @param data    an array containing objects.
     * @param a       a position in {@code data}.
     * @param b       another position in {@code data}.
     * @param attach   an array containing indirect sorting permutation.
     */
    private static void swap(final byte[][] data, final int a, final int b, long[] attach) {
        byte[] t = data[a];
        data[a] = data[b];
        data[b] = t;
        long t1 = attach[a];
        attach[a] = attach[b];
        attach[b] = t1;
    }

    /**
     * Swaps two sequences of entries of a pair of arrays.
     *
     * @param x an array.
     * @param a a position in {@code x}.
     * @param b another position in {@code x}.
     * @param n the length of the sequences.
     * @param attach an array permuted together with {@code x}.
     */
    public static void swap(final byte[][] x, int a, int b, final int n, long[] attach) {
        for (int i = 0; i < n; i++, a++, b++) swap(x, a, b, attach);
    }

    /**
     * Sorts the specified range of elements according to the order induced by the specified comparator using
     * selection sort.
     *
     * @param data  the data to be sorted, all together.
     * @param from  the index of the first element (inclusive) to be sorted.
     * @param to    the index of the last element (exclusive) to be sorted.
     * @param attach an array of longs to be permuted together.
     * @param comparator the comparator to determine the order of the generic data (arrays).
     */
    private static void selectionSort(final byte[][] data, final int from, final int to, long[] attach, Comparator<byte[]> comparator) {
        // Used below QUICKSORT_NO_REC. It does not keep the order of equal values.
        for (int i = from; i < to - 1; i++) {
            int m = i;
            for (int j = i + 1; j < to; j++)
                if (comparator.compare(data[j], data[m]) < 0) m = j;
            if (m != i) {

                byte[] u = data[i];
                data[i] = data[m];
                data[m] = u;
                long u1 = attach[i];
                attach[i] = attach[m];
                attach[m] = u1;
            }
        }
    }

    @Deprecated
    private static void stableSelectionSort(final byte[][] data, final int from, final int to, long[] attach, Comparator<byte[]> comparator) {
        for (int i = from; i < to - 1; i++) {
            int m = i;
            for (int j = i + 1; j < to; j++)
                if (comparator.compare(data[j], data[m]) < 0) m = j;

            byte[] u = data[m];
            long u1 = attach[m];
            for (; m > i; m--) {

                data[m] = data[m - 1];
                attach[m] = attach[m - 1];
            }
            data[i] = u;
            attach[i] = u1;

        }
    }

    public static void quickSort(final byte[][] data, final int from, final int to,
                                 long[] attach, final Comparator<byte[]> comparator) {

        final int len = to - from;
        // Selection sort on smallest arrays
        if (len < QUICKSORT_NO_REC) {
            selectionSort(data, from, to, attach, comparator);
            return;
        }
        // Choose a partition element, v
        int m = from + len / 2; // Small arrays, middle element
        int l = from;
        int n = to - 1;
        // Samples nine entries spread len / 8 apart. For example, len = 200 gives s = 25, sampling
        // offsets 0, 25 and 50 from each of the three anchors.
        if (len > QUICKSORT_MEDIAN_OF_9) { // Big arrays, pseudomedian of 9
            int s = len / 8;
            l = med3(data, l, l + s, l + 2 * s, comparator);
            m = med3(data, m - s, m, m + s, comparator);
            n = med3(data, n - 2 * s, n - s, n, comparator);
        }
        m = med3(data, l, m, n, comparator); // Mid-size, med of 3
        byte[] v = data[m];

        // Loop invariant: [from, a) and (d, to - 1] hold values equal to v, [a, b) holds values
        // less than v, and (c, d] holds values greater than v.
        int a = from, b = a, c = to - 1, d = c;
        while (true) {
            int comparison;
            while (b <= c && ((comparison = comparator.compare(data[b], v)) <= 0)) {
                if (comparison == 0) swap(data, a++, b, attach);
                b++;
            }
            while (c >= b && ((comparison = comparator.compare(data[c], v)) >= 0)) {
                if (comparison == 0) swap(data, c, d--, attach);
                c--;
            }
            if (b > c) break;
            swap(data, b++, c--, attach);
        }
        // Swap partition elements back to middle
        int s;
        // Moves both equal runs into the middle. Only the shorter of each pair of adjacent blocks
        // needs swapping.
        s = Math.min(a - from, b - a);
        swap(data, from, b - s, s, attach);
        s = Math.min(d - c, to - d - 1);
        swap(data, b, to - s, s, attach);


        // Recurses only into the less-than part (b - a) and the greater-than part (d - c). The
        // equal run is already in its final place.
        if ((s = b - a) > 1) quickSort(data, from, from + s, attach, comparator);
        if ((s = d - c) > 1) quickSort(data, to - s, to, attach, comparator);
    }

    /**
     * Orders the first topN entries of [init_from, init_to) and returns an end index that also
     * takes in later ties with the last selected value. It reads data[topN - 1], so topN must be
     * greater than init_from.
     */
    public static int quickSelect(final byte[][] data, final int init_from, final int init_to,
                                  long[] attach, final Comparator<byte[]> comparator, final int topN) {
        int from = init_from, to = init_to;
        boolean allEqual = false;
        while (!allEqual && from + 1 < to) {
            // Stop partitioning once the range is small and close to topN
            final int len = to - from;
            // Stops when the range is short and its end lies between topN and max(2 * topN, 128).
            // For example, topN = 10 stops on a range under 32 rows ending in [10, 128).
            if (len < 32 && to >= topN && to < Math.max(topN << 1, RADIXSORT_NO_REC)) {
                break;
            }
            // Choose a partition element, v
            int m = from + len / 2; // Small arrays, middle element
            int l = from;
            int n = to - 1;
            if (len > QUICKSORT_MEDIAN_OF_9) { // Big arrays, pseudomedian of 9
                int s = len / 8;
                l = med3(data, l, l + s, l + 2 * s, comparator);
                m = med3(data, m - s, m, m + s, comparator);
                n = med3(data, n - 2 * s, n - s, n, comparator);
            }
            m = med3(data, l, m, n, comparator); // Mid-size, med of 3
            byte[] v = data[m];
            long vPos = attach[m];
            int a = from, b = a, c = to - 1, d = c;
            while (true) {
                int comparison;
                while (b <= c && ((comparison = comparator.compare(data[b], v)) <= 0)) {
                    if (comparison == 0) swap(data, a++, b, attach);
                    b++;
                }
                while (c >= b && ((comparison = comparator.compare(data[c], v)) >= 0)) {
                    if (comparison == 0) swap(data, c, d--, attach);
                    c--;
                }
                if (b > c) break;
                swap(data, b++, c--, attach);
            }
            // Swap partition elements back to middle
            int s;
            s = Math.min(a - from, b - a);
            swap(data, from, b - s, s, attach);
            s = Math.min(d - c, to - d - 1);
            swap(data, b, to - s, s, attach);
            // [equalL, equalR) is the run equal to the pivot after the swaps above.
            int equalL = b - (a - from);
            int equalR = c + (to - d);
            // topN falls inside the equal run, so everything up to equalR is kept.
            if (equalL < topN && equalR >= topN) {
                // Nothing before init_from is smaller than the pivot, so [init_from, equalR) is
                // already all equal and needs no sort.
                if (equalL == init_from) {
                    allEqual = true;
                }
                to = equalR;
                break;
            } else if (equalL >= topN) {
                to = equalL;
            } else {
                from = equalR;
            }
        }
        // Sorts only the narrowed prefix.
        if (!allEqual) {
            quickSort(data, init_from, to, attach, comparator);
            // extend past topN over values equal to the last selected one
            to = topN;
            while (to < init_to && comparator.compare(data[to], data[to - 1]) == 0) {
                to += 1;
            }
        }
        return to;
    }

    /**
     * MSD radix sort over bytes. A string shorter than the current level counts as byte 0, in the
     * same bucket as a real 0 byte. The stack bound (256 - 1) * (maxRowSize - 1) + 1 gives 766 for
     * maxRowSize = 4.
     */
    @Deprecated
    public static void radixSort(final byte[][] data, final int from, final int to,
                                 long[] attach, final int maxRowSize) {


        int maxLevel = maxRowSize - 1;
        final int stackSize = (VALUES_PER_RADIX - 1) * (maxRowSize - 1) + 1;
        int stackPos = 0;
        final int[] offsetStack = new int[stackSize];
        final int[] lengthStack = new int[stackSize];
        final int[] levelStack = new int[stackSize];
        offsetStack[stackPos] = from;
        lengthStack[stackPos] = to - from;
        levelStack[stackPos++] = 0;

        final int[] count = new int[VALUES_PER_RADIX];
        final int[] pos = new int[VALUES_PER_RADIX];

        int point = 0;
        while (stackPos > 0) {
            final int first = offsetStack[--stackPos];
            final int length = lengthStack[stackPos];
            final int level = levelStack[stackPos];
            // Positions between blocks
            for (int i = first + length; i-- != first; )
                count[level >= data[i].length ? 0 : (data[i][level] & 0xFF)]++;
            // Positions within blocks
            int lastUsed = -1;
            for (int i = 0, p = first; i < VALUES_PER_RADIX; i++) {
                if (count[i] != 0) lastUsed = i;
                // pos[i] starts at the exclusive end of bucket i and is decremented as entries are
                // placed. For example, first = 10 with two 0s and three 5s gives pos[0] = 12 and
                // pos[5] = 15.
                pos[i] = (p += count[i]);
            }

            // Once every other bucket is placed, the last bucket is already in position, so the
            // scan stops at its start.
            final int end = first + length - count[lastUsed];
            // i moves through all of the blocks
            for (int i = first, c = -1; i <= end; i += count[c], count[c] = 0) {
                byte[] t = data[i];
                long t1 = attach[i];
                c = level >= t.length ? 0 : (t[level] & 0xFF);
                // semi-inplace swap, d ends up with an array that needs to
                // swapped into position i
                if (i < end) {
                    // Cycle placement: the carried entry is dropped into its bucket, and the
                    // displaced one is carried on until an entry that belongs at i comes up.
                    for (int d; (d = --pos[c]) > i; ) {
                        byte[] z = t;
                        long z1 = t1;
                        t = data[d];
                        t1 = attach[d];
                        data[d] = z;
                        attach[d] = z1;
                        c = level >= t.length ? 0 : (t[level] & 0xFF);
                    }
                    data[i] = t;
                    attach[i] = t1;
                }


                // Buckets smaller than RADIXSORT_NO_REC are finished by quickSort. Larger ones are
                // pushed to continue at the next byte, but only below maxLevel.
                if (level < maxLevel && count[c] > 1) {
                    if (count[c] < RADIXSORT_NO_REC) {
                        quickSort(data, i, i + count[c], attach, (l, r) -> ComparatorFactory.INSTANCE.getBytesComparator().compare(l, r));
                    } else {
                        // put into stack
                        offsetStack[stackPos] = i;
                        lengthStack[stackPos] = count[c];
                        levelStack[stackPos++] = level + 1;
                    }
                }
            }
        }
    }
    @Deprecated
    public static int radixSelect(final byte[][] data, final int from, final int to,
                                  long[] attach, final int maxRowSize, final int topN) {

        int maxLevel = maxRowSize - 1;
        final int stackSize = (VALUES_PER_RADIX - 1) * (maxRowSize - 1) + 1;
        int stackPos = 0;
        final int[] offsetStack = new int[stackSize];
        final int[] lengthStack = new int[stackSize];
        final int[] levelStack = new int[stackSize];
        offsetStack[stackPos] = from;
        lengthStack[stackPos] = to - from;
        levelStack[stackPos++] = 0;

        final int[] count = new int[VALUES_PER_RADIX];
        final int[] pos = new int[VALUES_PER_RADIX];

        int point = 0;
        while (stackPos > 0) {
            final int first = offsetStack[--stackPos];
            if (first >= topN) break;
            final int length = lengthStack[stackPos];
            final int level = levelStack[stackPos];
            // Positions between blocks
            Arrays.fill(count, 0);
            for (int i = first + length; i-- != first; )
                count[level >= data[i].length ? 0 : (data[i][level] & 0xFF)]++;
            // Positions within blocks
            int lastUsed = -1;
            for (int i = 0, p = first; i < VALUES_PER_RADIX; i++) {
                if (count[i] != 0) lastUsed = i;
                pos[i] = (p += count[i]);
            }

            final int end = first + length - count[lastUsed];
            // i moves through all of the blocks
            point = first;
            // Only buckets that start before topN are placed.
            for (int i = first, c = -1; i < topN && i < first + length; i += count[c]) {

                byte[] t = data[i];
                long t1 = attach[i];
                c = level >= t.length ? 0 : (t[level] & 0xFF);
                // semi-inplace swap, d ends up with an array that needs to
                // swapped into position i
                if (i < end) {
                    for (int d; (d = --pos[c]) > i; ) {
                        byte[] z = t;
                        long z1 = t1;
                        t = data[d];
                        t1 = attach[d];
                        data[d] = z;
                        attach[d] = z1;
                        c = level >= t.length ? 0 : (t[level] & 0xFF);
                    }
                    data[i] = t;
                    attach[i] = t1;
                }
                // point tracks the end of the last bucket processed, which is the value returned.
                point += count[c];


                if (level < maxLevel && count[c] > 1) {
                    if (count[c] < RADIXSORT_NO_REC) {
                        quickSort(data, i, i + count[c], attach, (l, r) -> ComparatorFactory.INSTANCE.getBytesComparator().compare(l, r));
                    } else {
                        // put into stack
                        offsetStack[stackPos] = i;
                        lengthStack[stackPos] = count[c];
                        levelStack[stackPos++] = level + 1;
                    }
                }
            }
        }
        return point;
    }
}
