package com.solberix.spider.utils;

import com.carrotsearch.hppc.DoubleIntHashMap;
import com.carrotsearch.hppc.procedures.DoubleIntProcedure;

import java.util.Arrays;

public class MedianHelper {
    /**
     * Returns the <i>median</i> of the values in {@code a}, each weighted by its count.
     * Note that this method will mutate the array as it sorts the values to compute the median.
     *
     * @param a array of values; array is mutated
     * @return median of the values in {@code a}; {@code -Double.MAX_VALUE} if {@code a} is null
     * or has zero elements
     */
    public static double median(DoubleIntEntry[] a) {
        // -Double.MAX_VALUE marks no data, so callers cannot tell it from a real value equal to
        // it.
        if (a == null || a.length == 0) {
            return -Double.MAX_VALUE;
        }
        // Sorts by key only; each count moves with its key.
        Arrays.sort(a);
        int i = 0, j = a.length - 1;
        // score is the count weight taken from the left minus the weight taken from the right.
        // Each step moves the lighter side inward until the pointers meet. score is a long so that
        // summed int counts cannot overflow.
        long score = a[i].count - a[j].count;
        while (i < j) {
            if (score > 0) {
                j--;
                score -= a[j].count;
            } else if (score < 0) {
                i++;
                score += a[i].count;
            } else {
                // With the sides balanced and the pointers adjacent, the median falls between two
                // keys. Example: 1×2, 2×1, 3×3 gives (2+3)/2 = 2.5.
                if (i + 1 == j) {
                    return (a[i].key + a[j].key) / 2;
                } else {
                    i++;
                    score += a[i].count;
                }
            }
        }
        // The pointers met on one key that holds the middle weight. Example: 1×1, 2×1, 3×1 gives
        // 2.
        return a[i].key;
    }

    /**
     * Entries come out in the map's iteration order, which is unsorted; median sorts them itself.
     */
    public static DoubleIntEntry[] collectAsEntries(DoubleIntHashMap doubleIntHashMap) {
        DoubleIntEntry[] doubleIntEntries = new DoubleIntEntry[doubleIntHashMap.size()];
        doubleIntHashMap.forEach(new DoubleIntProcedure() {
            // The write position lives in the procedure instance, so each call starts at 0.
            int index = 0;

            @Override
            public void apply(double first, int second) {
                doubleIntEntries[index] = new DoubleIntEntry(first, second);
                index++;
            }
        });
        return doubleIntEntries;
    }

    public static class DoubleIntEntry implements Comparable<DoubleIntEntry> {
        double key;
        int count;

        public DoubleIntEntry(double key, int count) {
            this.key = key;
            this.count = count;
        }

        @Override
        public int compareTo(DoubleIntEntry o) {
            // Orders by key only, so equal keys with different counts compare as 0.
            return Double.compare(key, o.key);
        }
    }
}
