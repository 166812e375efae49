/*
 * Growable list of primitive ints on an array that starts with eight slots and doubles when full.
 * Reads and writes at or past the current size are rejected.
 */
package com.fr.cache.list;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 不装箱的 int 列表
 */
public class IntList implements Serializable {

    private static final long serialVersionUID = 1L;

    private int[] data = new int[8];

    private int size;

    public int size() {
        return size;
    }

    public int get(int index) {
        check(index);
        return data[index];
    }

    public void add(int value) {
        if (size == data.length) {
            // Doubling makes appends amortized constant: capacity goes 8, 16, 32 as the list
            // grows.
            data = Arrays.copyOf(data, data.length * 2);
        }
        data[size++] = value;
    }

    public int set(int index, int value) {
        check(index);
        int old = data[index];
        data[index] = value;
        return old;
    }

    public void clear() {
        // Only the count is reset, so old values stay in the array until later adds overwrite
        // them.
        size = 0;
    }

    private void check(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
        }
    }
}
