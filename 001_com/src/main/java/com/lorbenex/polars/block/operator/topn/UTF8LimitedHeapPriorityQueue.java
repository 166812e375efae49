/*
 * Fixed-capacity heap of UTF8String keys, each paired with a long in a parallel array, ordered by
 * c with the least key at heap[0]. It never evicts: enqueue throws once capacity is reached, so
 * callers must make room with dequeueAttach first. getAttach and setAttach address raw heap slots,
 * not rank positions.
 */
package com.lorbenex.polars.block.operator.topn;

import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.UTF8String;

import java.util.Comparator;
import java.util.NoSuchElementException;

import org.openjdk.jol.info.ClassLayout;

public class UTF8LimitedHeapPriorityQueue implements KnownSize {
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(UTF8LimitedHeapPriorityQueue.class).instanceSize();
    private final UTF8String[] heap;
    private final long[] attach;
    private int size;
    private Comparator<UTF8String> c;

    public UTF8LimitedHeapPriorityQueue(int capacity, Comparator<UTF8String> c) {
        this.heap = new UTF8String[capacity];
        this.attach = new long[capacity];
        this.c = c;
    }

    public void enqueue(UTF8String x, long attach) {
        if (this.size == this.heap.length) {
            throw new IllegalStateException("limited heap is full, size: " + this.size);
        } else {
            this.attach[this.size] = attach;
            this.heap[this.size++] = x;
            UTF8Heaps.upHeap(this.heap, this.size, this.size - 1, this.attach, c);

        }
    }

    /**
     * 获取 heap 顶部节点的 attach,弹出当前 heap 顶部节点
     */
    public long dequeueAttach() {
        if (this.size == 0) {
            throw new NoSuchElementException();
        } else {
            long result = this.attach[0];
            // The last entry fills the root before sifting down. When the queue becomes empty
            // there is nothing left to sift.
            this.heap[0] = this.heap[--this.size];
            this.attach[0] = this.attach[this.size];
            if (this.size != 0) {
                UTF8Heaps.downHeap(this.heap, this.size, 0, this.attach, c);
            }

            return result;
        }
    }

    /**
     * 获取 heap 顶部节点
     */
    public UTF8String first() {
        if (this.size == 0) {
            throw new NoSuchElementException();
        } else {
            return this.heap[0];
        }
    }

    public int size() {
        return this.size;
    }

    public long getAttach(int i) {
        return this.attach[i];
    }

    /**
     * Only the payload changes, so the key ordering of the heap stays intact.
     */
    public void setAttach(int i, long position) {
        this.attach[i] = position;
    }

    @Override
    public long getRetainedSize() {
        // Sized by capacity, not by current count. Capacity 100 gives 100 UTF8String.INSTANCE_SIZE
        // units, plus 800 bytes for the longs, plus this object's layout size as measured by JOL.
        return heap.length * UTF8String.INSTANCE_SIZE + attach.length * 8 + INSTANCE_SIZE;
    }

}
