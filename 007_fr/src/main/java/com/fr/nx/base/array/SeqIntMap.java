/*
 * Indexes an object array directly by non-negative int keys. A private sentinel object marks empty
 * slots so that null can be stored as a value, and the array doubles until the key fits.
 */
package com.fr.nx.base.array;

import java.util.Arrays;

public class SeqIntMap<V> {
    private static final int INIT_CAP = 4;
    private static final Object emptyObj = new Object();

    private Object[] arr;

    public SeqIntMap() {
        this(INIT_CAP);
    }

    public SeqIntMap(int initCap) {
        this.arr = new Object[initCap];
        Arrays.fill(arr, emptyObj);
    }

    public void put(int key, V value) {
        ensureCap(key + 1);
        arr[key] = value;
    }

    @SuppressWarnings("unchecked")
    public V get(int key) {
        // A missing key and a stored null both return null, and containsKey tells them apart.
        if (!containsKey(key)) {
            return null;
        }
        return (V) arr[key];
    }

    public boolean containsKey(int key) {
        return key <= arr.length - 1 && key >= 0 && arr[key] != emptyObj;
    }

    public void remove(int key) {
        if (!containsKey(key)) {
            return;
        }
        arr[key] = emptyObj;
    }

    private void ensureCap(int length) {
        int newCap = arr.length;
        if (length <= newCap) {
            return;
        }
        // Starting from capacity 4, key 9 needs length 10, so the capacity grows from 4 to 8 to
        // 16.
        while (newCap < length) {
            newCap = newCap << 1;
        }
        Object[] newArr = new Object[newCap];
        System.arraycopy(arr, 0, newArr, 0, arr.length);
        Arrays.fill(newArr, arr.length, newCap, emptyObj);
        this.arr = newArr;
    }
}
