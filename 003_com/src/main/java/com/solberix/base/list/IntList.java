/*
 * Collects int values in a backing array whose first size slots are the list, and add copies into
 * an array twice as long when full. getArray hands out that array directly, so a reference held
 * across a growing add points at the old copy.
 */
package com.solberix.base.list;

import java.util.Arrays;

/**
 * A growable list of primitive int values.
 */
public class IntList {

    private static final int DEFAULT_CAPACITY = 16;

    private int[] array;
    private int size;

    public IntList() {
        this(DEFAULT_CAPACITY);
    }

    public IntList(int capacity) {
        // Kept at least 1 so the shift-left growth in add has a non-zero length to double.
        this.array = new int[Math.max(capacity, 1)];
    }

    private IntList(int[] values) {
        this.array = values.length == 0 ? new int[1] : values;
        this.size = values.length;
    }

    /**
     * Wraps the array without copying it.
     */
    public static IntList asList(int[] values) {
        return new IntList(values);
    }

    public void add(int value) {
        if (size == array.length) {
            // Example: with length 16 and size 16, the array grows to 32 before the 17th value is
            // written.
            array = Arrays.copyOf(array, array.length << 1);
        }
        array[size++] = value;
    }

    public int get(int index) {
        checkIndex(index);
        return array[index];
    }

    public void set(int index, int value) {
        checkIndex(index);
        array[index] = value;
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public boolean contains(int value) {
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
    public int[] toArray() {
        // Trimmed to size, so later changes to the list do not reach the copy.
        return Arrays.copyOf(array, size);
    }

    /**
     * The backing array; only the first size() values belong to the list.
     */
    public int[] getArray() {
        return array;
    }

    private void checkIndex(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + size);
        }
    }
}
