package com.lorbenex.polars.block.operator.topn;

import com.lorbenex.polars.spi.data.KnownSize;

import java.util.NoSuchElementException;

import org.openjdk.jol.info.ClassLayout;

/**
 * Min-heap of int keys, each paired with a long attach value stored at the same slot. It holds
 * one more entry than the limit it is built for, so a caller can enqueue first and then dequeue
 * down to the limit.
 */
public class IntHeapPriorityQueue implements KnownSize {
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(IntHeapPriorityQueue.class).instanceSize();
    private final int[] heap;
    private final long[] attach;
    private int size;

    public IntHeapPriorityQueue(int limit) {
        this.heap = new int[limit + 1];
        this.attach = new long[limit + 1];
    }

    public void enqueue(int x, long attach) {
        if (this.size == this.heap.length) {
            throw new IllegalStateException("limited heap is full, size: " + this.size);
        }
        this.attach[this.size] = attach;
        this.heap[this.size++] = x;
        IntHeaps.upHeap(this.heap, this.size, this.size - 1, this.attach);
    }

    /**
     * The attach of the smallest key, which is removed.
     */
    public long dequeueAttach() {
        if (this.size == 0) {
            throw new NoSuchElementException();
        }
        long result = this.attach[0];
        this.heap[0] = this.heap[--this.size];
        this.attach[0] = this.attach[this.size];
        if (this.size != 0) {
            IntHeaps.downHeap(this.heap, this.size, 0, this.attach);
        }
        return result;
    }

    /**
     * The smallest key.
     */
    public int first() {
        if (this.size == 0) {
            throw new NoSuchElementException();
        }
        return this.heap[0];
    }

    public int size() {
        return this.size;
    }

    /**
     * Indexes are raw heap slots, not rank order, and are meaningful only below size().
     */
    public long getAttach(int i) {
        return this.attach[i];
    }

    public void setAttach(int i, long position) {
        this.attach[i] = position;
    }

    @Override
    public long getRetainedSize() {
        return (long) heap.length * Integer.BYTES + (long) attach.length * Long.BYTES + INSTANCE_SIZE;
    }
}
