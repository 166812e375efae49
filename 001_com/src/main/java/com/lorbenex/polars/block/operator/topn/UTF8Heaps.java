/*
 * The same sift routines as the int heap, but keys are UTF8String values ordered by a supplied
 * comparator, with the attach array moved alongside. The least key under c ends up at heap[0], so
 * a reversed comparator gives a max-heap.
 */
package com.lorbenex.polars.block.operator.topn;

import com.lorbenex.polars.spi.data.UTF8String;

import java.util.Comparator;

public class UTF8Heaps {
    public static int downHeap(final UTF8String[] heap, final int size, int i, long[] attach, Comparator<UTF8String> c) {
        UTF8String e = heap[i];
        long e1 = attach[i];
        int child;
        UTF8String t;
        long t1;
        while ((child = (i << 1) + 1) < size) {
            t = heap[child];
            t1 = attach[child];
            int right = child + 1;
            // Picks the child that is smaller under c, keeping the left child on a tie.
            if (right < size && c.compare(heap[right], t) < 0) {
                child = right;
                t = heap[child];
                t1 = attach[child];
            }
            // Stops when the element is not greater than the chosen child, so it never moves past
            // an equal key.
            if (c.compare(e, t) <= 0) {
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

    public static int upHeap(final UTF8String[] heap, final int size, int i, long[] attach, Comparator<UTF8String> c) {
        UTF8String e = heap[i];
        long e1 = attach[i];
        int parent;
        UTF8String t;
        long t1;
        // Moves up only while the parent is strictly greater, so an equal parent stays above the
        // new element.
        while (i != 0 && c.compare(t = heap[parent = (i - 1) >>> 1], e) > 0) {
            t1 = attach[parent];
            heap[i] = t;
            attach[i] = t1;
            i = parent;
        }
        heap[i] = e;
        attach[i] = e1;
        return i;
    }

    public static void makeHeap(final UTF8String[] heap, final int size, long[] attach, Comparator<UTF8String> c) {
        int i = size >>> 1;
        while (i-- != 0) {
            downHeap(heap, size, i, attach, c);
        }
    }
}
