/*
 * Stores booleans in an array that doubles when full, with size counting the used prefix. get and
 * set reject indexes at or past size, while getArray and asList share the array with the caller.
 */
package com.solberix.base.list;

import java.util.Arrays;

/**
 * A growable list of primitive boolean values.
 */
public class BooleanList {

    private static final int DEFAULT_CAPACITY = 16;

    private boolean[] array;
    private int size;

    public BooleanList() {
        this(DEFAULT_CAPACITY);
    }

    public BooleanList(int capacity) {
        // At least one slot, because doubling a zero-length array would leave it at zero and add
        // would then fail.
        this.array = new boolean[Math.max(capacity, 1)];
    }

    private BooleanList(boolean[] values) {
        // An empty array is swapped for a new one of length 1 for the same reason, so in that case
        // the caller's array is not shared.
        this.array = values.length == 0 ? new boolean[1] : values;
        this.size = values.length;
    }

    /**
     * Wraps the array without copying it.
     */
    public static BooleanList asList(boolean[] values) {
        return new BooleanList(values);
    }

    public void add(boolean value) {
        if (size == array.length) {
            // e.g. 16 slots grow to 32 on the 17th add.
            array = Arrays.copyOf(array, array.length << 1);
        }
        array[size++] = value;
    }

    public boolean get(int index) {
        checkIndex(index);
        return array[index];
    }

    public void set(int index, boolean value) {
        checkIndex(index);
        array[index] = value;
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public boolean contains(boolean value) {
        for (int i = 0; i < size; i++) {
            if (array[i] == value) {
                return true;
            }
        }
        return false;
    }

    public void clear() {
        // Keeps the array and its old values; later adds overwrite them.
        size = 0;
    }

    /**
     * A copy holding exactly the values of the list.
     */
    public boolean[] toArray() {
        return Arrays.copyOf(array, size);
    }

    /**
     * The backing array; only the first size() values belong to the list.
     */
    public boolean[] getArray() {
        return array;
    }

    private void checkIndex(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + size);
        }
    }
}
