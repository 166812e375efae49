/*
 * Maps non-negative int keys to int values by using the key directly as an index into an array.
 * The array starts at four slots and doubles as needed, and -1 marks an empty slot.
 */
package com.fr.nx.base.array;

import java.util.Arrays;

public class SeqIntIntMap {
    private static final int INIT_CAP = 4;

    private static final int EMPTY = -1;

    private int[] arr;

    public SeqIntIntMap() {
        arr = new int[INIT_CAP];
        Arrays.fill(arr, EMPTY);
    }

    public void put(int key, int value) {
        // Growing to key + 1 makes the key a valid index, and the key must be non-negative.
        ensureCap(key + 1);
        arr[key] = value;
    }

    public int get(int key) {
        if (key < 0 || key >= arr.length) {
            return EMPTY;
        }
        return arr[key];
    }

    public boolean containsKey(int key) {
        // Because -1 marks empty, a stored -1 reports as absent, and get also returns -1 for
        // missing keys.
        return key <= arr.length - 1 && key >= 0 && arr[key] != EMPTY;
    }

    public void remove(int key) {
        if (key < 0 || key >= arr.length) {
            return;
        }
        arr[key] = EMPTY;
    }

    private void ensureCap(int length) {
        int newCap = arr.length;
        boolean needExpand = false;
        while (newCap < length) {
            newCap = newCap << 1;
            needExpand = true;
        }
        if (!needExpand) {
            return;
        }
        int[] newArr = new int[newCap];
        System.arraycopy(arr, 0, newArr, 0, arr.length);
        Arrays.fill(newArr, arr.length, newCap, EMPTY);
        this.arr = newArr;
    }
}
