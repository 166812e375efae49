/*
 * Holds float values in the leading size slots of a backing array, and add doubles that array
 * through Arrays.copyOf when it is full. get and set reject indices at or past size even where the
 * array has room.
 */
package com.solberix.base.list;

import java.util.Arrays;

/**
 * A growable list of primitive float values.
 */
public class FloatList {

    private static final int DEFAULT_CAPACITY = 16;

    private float[] array;
    private int size;

    public FloatList() {
        this(DEFAULT_CAPACITY);
    }

    public FloatList(int capacity) {
        // Clamped to 1 since doubling a zero length stays 0; a capacity of -5 starts at length 1.
        this.array = new float[Math.max(capacity, 1)];
    }

    private FloatList(float[] values) {
        // Empty input gets a fresh length-1 array; non-empty input is kept, so the caller's array
        // and the list share writes until the first growth.
        this.array = values.length == 0 ? new float[1] : values;
        this.size = values.length;
    }

    /**
     * Wraps the array without copying it.
     */
    public static FloatList asList(float[] values) {
        return new FloatList(values);
    }

    public void add(float value) {
        if (size == array.length) {
            array = Arrays.copyOf(array, array.length << 1);
        }
        array[size++] = value;
    }

    public float get(int index) {
        checkIndex(index);
        return array[index];
    }

    public void set(int index, float value) {
        checkIndex(index);
        array[index] = value;
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public boolean contains(float value) {
        for (int i = 0; i < size; i++) {
            // Float == never finds NaN and counts -0.0f equal to 0.0f.
            if (array[i] == value) {
                return true;
            }
        }
        return false;
    }

    public void clear() {
        // Leaves old values in the array, where get cannot reach them.
        size = 0;
    }

    /**
     * A copy holding exactly the values of the list.
     */
    public float[] toArray() {
        return Arrays.copyOf(array, size);
    }

    /**
     * The backing array; only the first size() values belong to the list.
     */
    public float[] getArray() {
        return array;
    }

    private void checkIndex(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + size);
        }
    }
}
