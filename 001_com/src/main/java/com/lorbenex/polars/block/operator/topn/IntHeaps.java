/*
 * Sift routines for a binary min-heap stored in heap[0..size-1]. A parallel long array moves in
 * lockstep, so each key keeps its attached value. The children of slot i are 2i+1 and 2i+2, and
 * each routine returns the final slot of the element it moved.
 */
package com.lorbenex.polars.block.operator.topn;

/**
 * Utility class for heaps.
 */

public final class IntHeaps {
    private IntHeaps() {
    }

    /**
     * @param heap   heap 指向数组，从 heap[0] 到 heap[size - 1]
     * @param size   堆中元素个数
     */
    public static int downHeap(final int[] heap, final int size, int i, long[] attach) {
        assert i < size;
        final int e = heap[i];
        final long e1 = attach[i];
        int child;
        int t;
        long t1;
        while ((child = (i << 1) + 1) < size) {
            t = heap[child];
            t1 = attach[child];
            final int right = child + 1;
            // Takes the smaller child; when both children are equal, the left one is used.
            if (right < size && heap[right] < t) {
                child = right;
                t = heap[child];
                t1 = attach[child];
            }
            // Stopping on equality keeps an element from moving past an equal key.
            if (e <= t) {
                break;
            }
            heap[i] = t;
            attach[i] = t1;
            i = child;
        }
        heap[i] = e;
        attach[i] = e1;
        return i;
    }

    public static int upHeap(final int[] heap, final int size, int i, long[] attach) {
        assert i < size;
        final int e = heap[i];
        final long e1 = attach[i];
        int parent;
        int t;
        long t1;
        while (i != 0 && e < (t = heap[parent = (i - 1) >>> 1])) {
            t1 = attach[parent];
            heap[i] = t;
            attach[i] = t1;
            i = parent;
        }
        heap[i] = e;
        attach[i] = e1;
        return i;
    }

    public static void makeHeap(final int[] heap, final int size, long[] attach) {
        // For size 7, the loop sifts nodes 2, 1 and 0, which are the only nodes with children.
        int i = size >>> 1;
        while (i-- != 0) {
            downHeap(heap, size, i, attach);
        }
    }
}
