/*
 * Stores double values in the first size slots of a backing array that doubles when full. Indices
 * are checked against size, so slots past it can't be reached through get and set but are visible
 * through getArray.
 */
package com.solberix.base.list;

import java.util.Arrays;

/**
 * A growable list of primitive double values.
 */
public class DoubleList {

    private static final int DEFAULT_CAPACITY = 16;

    private double[] array;
    private int size;

    public DoubleList() {
        this(DEFAULT_CAPACITY);
    }

    public DoubleList(int capacity) {
        // At least 1, because add grows by shifting the length left and a zero-length array would
        // stay at 0; capacity 0 gives lengths 1, 2, 4, 8.
        this.array = new double[Math.max(capacity, 1)];
    }

    private DoubleList(double[] values) {
        // Non-empty input is shared, so set writes into the caller's array until growth replaces
        // it.
        this.array = values.length == 0 ? new double[1] : values;
        this.size = values.length;
    }

    /**
     * Wraps the array without copying it.
     */
    public static DoubleList asList(double[] values) {
        return new DoubleList(values);
    }

    public void add(double value) {
        if (size == array.length) {
            array = Arrays.copyOf(array, array.length << 1);
        }
        array[size++] = value;
    }

    public double get(int index) {
        checkIndex(index);
        return array[index];
    }

    public void set(int index, double value) {
        checkIndex(index);
        array[index] = value;
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public boolean contains(double value) {
        for (int i = 0; i < size; i++) {
            // Plain == never matches NaN and treats 0.0 and -0.0 as equal.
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
    public double[] toArray() {
        return Arrays.copyOf(array, size);
    }

    /**
     * The backing array; only the first size() values belong to the list.
     */
    public double[] getArray() {
        return array;
    }

    private void checkIndex(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + size);
        }
    }
}
