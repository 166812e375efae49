package com.lorbenex.polars.block.operator.sort.algorithm;

public class BooleanColumnSort {

    private static void swap(long[] attach, final int a, final int b) {
        long t1 = attach[a];
        attach[a] = attach[b];
        attach[b] = t1;
    }

    /*
     *          sorts a Boolean column in place, from 'false' to 'true',
     *          permuting attach along with it
     * */
    public static void radixSort(boolean[] a, final int from, final int to, long[] attach) {
        // Two-pointer partition: l stops on a true and r on a false, then the pair is exchanged.
        // With only two values, a is overwritten with constants while attach is swapped. Equal
        // values do not keep their order.
        int l = from, r = to - 1;
        while (l < r) {
            for (; l < r && !a[l]; l++) ;
            for (; l < r && a[r]; r--) ;
            if (l < r) {
                a[l] = false;
                a[r] = true;
                swap(attach, l, r);
                l++;
                r--;
            }
        }
    }

    /*
     *           partitions the column like radixSort ('false' before 'true')
     *           and returns the index where the two scans met
     * */
    public static int radixSelect(boolean[] a, final int from, final int to, long[] attach, final int topK) {
        int l = from, r = to - 1;
        while (l < r) {
            for (; l < r && !a[l]; l++) ;
            for (; l < r && a[r]; r--) ;
            if (l < r) {
                a[l] = false;
                a[r] = true;
                swap(attach, l, r);
                l++;
                r--;
            }
        }
        return l;
    }

}
