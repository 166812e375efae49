/*
 * Holds long values in a backing array that add doubles when size reaches its length. Every index
 * access goes through checkIndex against size, and clear only zeroes the count, so earlier values
 * remain in the array returned by getArray.
 */
package com.solberix.base.list;

import java.util.Arrays;

/**
 * A growable list of primitive long values.
 */
public class LongList {

    private static final int DEFAULT_CAPACITY = 16;

    private long[] array;
    private int size;

    public LongList() {
        this(DEFAULT_CAPACITY);
    }

    public LongList(int capacity) {
        this.array = new long[Math.max(capacity, 1)];
    }

    private LongList(long[] values) {
        this.array = values.length == 0 ? new long[1] : values;
        // An empty input would leave a zero-length array that doubling cannot grow, so a length-1
        // array replaces it; otherwise the given array is used in place.
        this.size = values.length;
    }

    /**
     * Wraps the array without copying it.
     */
    public static LongList asList(long[] values) {
        return new LongList(values);
    }

    public void add(long value) {
        if (size == array.length) {
            array = Arrays.copyOf(array, array.length << 1);
        }
        array[size++] = value;
    }

    public long get(int index) {
        checkIndex(index);
        return array[index];
    }

    public void set(int index, long value) {
        checkIndex(index);
        array[index] = value;
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public boolean contains(long value) {
        // Linear scan over the live values only; stale slots past size are ignored.
        for (int i = 0; i < size; i++) {
            if (array[i] == value) {
                return true;
            }
        }
        return false;
    }

    public void clear() {
        size = 0;
    }

    /**
     * A copy holding exactly the values of the list.
     */
    public long[] toArray() {
        return Arrays.copyOf(array, size);
    }

    /**
     * The backing array; only the first size() values belong to the list.
     */
    public long[] getArray() {
        return array;
    }

    private void checkIndex(int index) {
        // Rejects negative indices and any index at or past size.
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + size);
        }
    }
}
