/*
 * Composite key of ints for hash maps, reused across rows: put writes from the last slot toward
 * the first, and resetAndHash rewinds the cursor and caches the hash, so it must run after all
 * puts and before any lookup, since hashCode only returns the cached value.
 */
package com.solberix.spider.algorithm.function;

public final class IntGroupKey {
    private int[] values;
    private int putCursor;
    private int hash;
    private int length;

    public IntGroupKey(int size) {
        values = new int[size];
        length = size;
        putCursor = length - 1;
    }

    public final void resetAndHash() {
        putCursor = length - 1;
        hash = hash0();
    }

    public final void put(int value) {
        values[putCursor--] = value;
    }

    /**
     * With length 3, puts of a, b, c land in slots 2, 1, 0, so get(0) returns a.
     */
    public final int get(int i) {
        return values[length - i - 1];
    }

    @Override
    public boolean equals(Object o) {
        IntGroupKey k = (IntGroupKey) o;
        for (int i = 0; i < length; i++) {
            if (values[i] != k.values[i]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        return hash;
    }

    private int hash0() {
        int result = 17;
        for (int element : values) {
            result = 31 * result + element;
        }
        return result;
    }
}
