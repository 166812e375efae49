/*
 * Keeps a set of distinct doubles in two parallel arrays, using open addressing with linear
 * probing from a mixed hash. add puts a new value in the first free slot of its probe run and
 * doubles the table once more than half the slots are taken. addAll feeds each occupied slot of
 * another set through add. Nothing is ever removed, so probe runs have no gaps.
 */
package com.solberix.spider.algorithm.function.summary.jpcollection.impl.hash;

/**
 * Open addressing hash set of double values with linear probing; it grows when half full.
 */
public class UpdatableDoubleHashSet {

    private double[] keys;

    /**
     * Marks occupied slots, since any double, 0.0 included, can be a member and so cannot mean
     * empty.
     */
    private boolean[] used;

    private int mask;

    private int size;

    public UpdatableDoubleHashSet(int expectedSize) {
        // Capacity is the smallest power of two at least twice max(expectedSize, 4): 4 gives 8, 5
        // gives 16, 100 gives 256.
        int capacity = Integer.highestOneBit(Math.max(expectedSize, 4) * 2 - 1) << 1;
        keys = new double[capacity];
        used = new boolean[capacity];
        mask = capacity - 1;
    }

    /**
     * @return false if the value was already present
     */
    public boolean add(double key) {
        int i = mix(Long.hashCode(Double.doubleToLongBits(key))) & mask;
        while (used[i]) {
            // Compares bit patterns, so NaN matches NaN while 0.0 and -0.0 count as two different
            // members.
            if (Double.doubleToLongBits(keys[i]) == Double.doubleToLongBits(key)) {
                return false;
            }
            i = (i + 1) & mask;
        }
        used[i] = true;
        keys[i] = key;
        // Keeping size at most half the capacity leaves free slots, so every probe loop ends; with
        // capacity 8 the fifth add grows the table to 16.
        if (++size > (keys.length >> 1)) {
            rehash(keys.length << 1);
        }
        return true;
    }

    /**
     * @return true if any value was added
     */
    public boolean addAll(UpdatableDoubleHashSet other) {
        boolean changed = false;
        for (int i = 0; i < other.keys.length; i++) {
            if (other.used[i]) {
                changed |= add(other.keys[i]);
            }
        }
        return changed;
    }

    public int size() {
        return size;
    }

    private void rehash(int capacity) {
        double[] oldKeys = keys;
        boolean[] oldUsed = used;
        keys = new double[capacity];
        used = new boolean[capacity];
        mask = capacity - 1;
        for (int j = 0; j < oldKeys.length; j++) {
            if (oldUsed[j]) {
                double key = oldKeys[j];
                int i = mix(Long.hashCode(Double.doubleToLongBits(key))) & mask;
                while (used[i]) {
                    i = (i + 1) & mask;
                }
                used[i] = true;
                keys[i] = key;
            }
        }
    }

    private static int mix(int hash) {
        int h = hash * 0x9E3779B9;
        return h ^ (h >>> 16);
    }
}
