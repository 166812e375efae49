/*
 * Implements fixed-capacity min-priority queues for int, long, float and double keys, each pairing
 * a key with a long payload held in the parallel arrays that NumberHeaps maintains. enqueue
 * appends at the end and sifts up, dequeueAttach removes the smallest key and returns its payload,
 * and the first accessor reads the smallest key without removing it. None of the four grows or
 * evicts: inserting into a full queue throws. getRetainedSize reports the memory estimate that
 * KnownSize asks for.
 */
package com.lorbenex.polars.gen.heap;

import com.lorbenex.polars.spi.data.KnownSize;

import java.util.NoSuchElementException;

import org.openjdk.jol.info.ClassLayout;

public class NumberLimitedHeapPriorityQueue {

    /**
     * Slots 0 to size-1 of heap and attach hold a valid min-heap with payloads aligned by index;
     * size counts live entries and never exceeds capacity.
     */
    public static class IntLimitedHeapPriorityQueue implements KnownSize {
        /**
         * The shallow instance size, measured by JOL's ClassLayout once when the class is loaded,
         * is added to the array sizes in getRetainedSize.
         */
        private static final int INSTANCE_SIZE = ClassLayout.parseClass(IntLimitedHeapPriorityQueue.class).instanceSize();
        private final int[] heap;
        private final long[] attach;
        private int size;

        /**
         * Both arrays are allocated at full capacity up front. Capacity 0 makes every enqueue
         * throw, and a negative capacity fails here with NegativeArraySizeException.
         */
        public IntLimitedHeapPriorityQueue(int capacity) {
            this.heap = new int[capacity];
            this.attach = new long[capacity];
        }

        public void enqueue(int x, long attachVal) {
            if (size == heap.length) {
                throw new IllegalStateException("limited heap is full, size: " + size);
            }
            // The payload is stored before size is incremented so that both arrays hold the new
            // entry at index size-1 when upHeap moves them together.
            this.attach[this.size] = attachVal;
            this.heap[this.size++] = x;
            NumberHeaps.IntHeaps.upHeap(heap, size, this.size - 1, this.attach);
        }

        /**
         * Returns only the payload of the smallest key. Example: after enqueue(7, 70), enqueue(3,
         * 30) and enqueue(5, 50), the first call returns 30 and the root becomes key 5 with
         * payload 50.
         */
        public long dequeueAttach() {
            if (size == 0) {
                throw new NoSuchElementException();
            }
            long result = attach[0];
            // The last entry fills the root. When that leaves the queue empty, the self-copy is
            // harmless and the sift is skipped.
            heap[0] = heap[--size];
            attach[0] = attach[size];
            if (size != 0) {
                NumberHeaps.IntHeaps.downHeap(heap, size, 0, attach);
            }
            return result;
        }
        public int firstInt() {
            if (size == 0) {
                throw new NoSuchElementException();
            }
            return heap[0];
        }

        public int size() {
            return size;
        }

        /**
         * Indexes are heap slots, not insertion order; an entry's slot shifts whenever enqueue or
         * dequeueAttach moves it.
         */
        public long getAttach(int i) {
            return attach[i];
        }

        /**
         * Only the payload changes, so heap order, which depends on keys alone, is unaffected.
         */
        public void setAttach(int i, long position) {
            this.attach[i] = position;
        }

        @Override
        public long getRetainedSize() {
            // Counts four bytes per int key and eight per long payload, plus the instance size;
            // capacity 10 gives 40 + 80 + INSTANCE_SIZE.
            return this.heap.length * 4 + this.attach.length * 8 + INSTANCE_SIZE;
        }
    }

    /**
     * Same layout as the int queue but with long keys, so retained size counts eight bytes per
     * key.
     */
    public static class LongLimitedHeapPriorityQueue implements KnownSize {
        private static final int INSTANCE_SIZE = ClassLayout.parseClass(LongLimitedHeapPriorityQueue.class).instanceSize();
        private final long[] heap;
        private final long[] attach;
        private int size;

        public LongLimitedHeapPriorityQueue(int capacity) {
            this.heap = new long[capacity];
            this.attach = new long[capacity];
        }

        public void enqueue(long x, long attachVal) {
            if (size == heap.length) {
                throw new IllegalStateException("limited heap is full, size: " + size);
            }
            this.attach[this.size] = attachVal;
            this.heap[this.size++] = x;
            NumberHeaps.LongHeaps.upHeap(heap, size, this.size - 1, this.attach);
        }

        public long dequeueAttach() {
            if (size == 0) {
                throw new NoSuchElementException();
            }
            long result = attach[0];
            heap[0] = heap[--size];
            attach[0] = attach[size];
            if (size != 0) {
                NumberHeaps.LongHeaps.downHeap(heap, size, 0, attach);
            }
            return result;
        }
        public long firstLong() {
            if (size == 0) {
                throw new NoSuchElementException();
            }
            return heap[0];
        }

        public int size() {
            return size;
        }

        public long getAttach(int i) {
            return attach[i];
        }

        public void setAttach(int i, long position) {
            this.attach[i] = position;
        }

        @Override
        public long getRetainedSize() {
            return this.heap.length * 8 + this.attach.length * 8 + INSTANCE_SIZE;
        }
    }

    /**
     * Keys follow Float.compare order, so a NaN key is dequeued only after every non-NaN key.
     */
    public static class FloatLimitedHeapPriorityQueue implements KnownSize {
        private static final int INSTANCE_SIZE = ClassLayout.parseClass(FloatLimitedHeapPriorityQueue.class).instanceSize();
        private final float[] heap;
        private final long[] attach;
        private int size;

        public FloatLimitedHeapPriorityQueue(int capacity) {
            this.heap = new float[capacity];
            this.attach = new long[capacity];
        }

        public void enqueue(float x, long attachVal) {
            if (size == heap.length) {
                throw new IllegalStateException("limited heap is full, size: " + size);
            }
            this.attach[this.size] = attachVal;
            this.heap[this.size++] = x;
            NumberHeaps.FloatHeaps.upHeap(heap, size, this.size - 1, this.attach);
        }

        public long dequeueAttach() {
            if (size == 0) {
                throw new NoSuchElementException();
            }
            long result = attach[0];
            heap[0] = heap[--size];
            attach[0] = attach[size];
            if (size != 0) {
                NumberHeaps.FloatHeaps.downHeap(heap, size, 0, attach);
            }
            return result;
        }
        public float firstFloat() {
            if (size == 0) {
                throw new NoSuchElementException();
            }
            return heap[0];
        }

        public int size() {
            return size;
        }

        public long getAttach(int i) {
            return attach[i];
        }

        public void setAttach(int i, long position) {
            this.attach[i] = position;
        }

        @Override
        public long getRetainedSize() {
            return this.heap.length * 4 + this.attach.length * 8 + INSTANCE_SIZE;
        }
    }

    /**
     * Keys follow Double.compare order; capacity 4 retains 32 + 32 + INSTANCE_SIZE.
     */
    public static class DoubleLimitedHeapPriorityQueue implements KnownSize {
        private static final int INSTANCE_SIZE = ClassLayout.parseClass(DoubleLimitedHeapPriorityQueue.class).instanceSize();
        private final double[] heap;
        private final long[] attach;
        private int size;

        public DoubleLimitedHeapPriorityQueue(int capacity) {
            this.heap = new double[capacity];
            this.attach = new long[capacity];
        }

        public void enqueue(double x, long attachVal) {
            if (size == heap.length) {
                throw new IllegalStateException("limited heap is full, size: " + size);
            }
            this.attach[this.size] = attachVal;
            this.heap[this.size++] = x;
            NumberHeaps.DoubleHeaps.upHeap(heap, size, this.size - 1, this.attach);
        }

        public long dequeueAttach() {
            if (size == 0) {
                throw new NoSuchElementException();
            }
            long result = attach[0];
            heap[0] = heap[--size];
            attach[0] = attach[size];
            if (size != 0) {
                NumberHeaps.DoubleHeaps.downHeap(heap, size, 0, attach);
            }
            return result;
        }
        public double firstDouble() {
            if (size == 0) {
                throw new NoSuchElementException();
            }
            return heap[0];
        }

        public int size() {
            return size;
        }

        public long getAttach(int i) {
            return attach[i];
        }

        public void setAttach(int i, long position) {
            this.attach[i] = position;
        }

        @Override
        public long getRetainedSize() {
            return this.heap.length * 8 + this.attach.length * 8 + INSTANCE_SIZE;
        }
    }
}
