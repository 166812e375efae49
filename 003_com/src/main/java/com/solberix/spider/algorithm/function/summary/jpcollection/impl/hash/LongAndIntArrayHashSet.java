package com.solberix.spider.algorithm.function.summary.jpcollection.impl.hash;

import java.util.Arrays;

/**
 * Open addressing hash set of (long, int) pairs with linear probing; it grows when half full.
 * Long.MIN_VALUE marks a free slot, so it cannot be stored as the long of a pair.
 */
public class LongAndIntArrayHashSet {

    private static final long FREE = Long.MIN_VALUE;

    private static final int DEFAULT_CAPACITY = 16;

    private long[] longKeys;

    private int[] intKeys;

    private int mask;

    private int size;

    public LongAndIntArrayHashSet() {
        init(DEFAULT_CAPACITY);
    }

    private void init(int capacity) {
        longKeys = new long[capacity];
        Arrays.fill(longKeys, FREE);
        intKeys = new int[capacity];
        mask = capacity - 1;
    }

    /**
     * @return false if the pair was already present
     */
    public boolean add(long first, int second) {
        int i = hash(first, second) & mask;
        while (longKeys[i] != FREE) {
            if (longKeys[i] == first && intKeys[i] == second) {
                return false;
            }
            i = (i + 1) & mask;
        }
        longKeys[i] = first;
        intKeys[i] = second;
        if (++size > (longKeys.length >> 1)) {
            rehash(longKeys.length << 1);
        }
        return true;
    }

    /**
     * @return true if any pair was added
     */
    public boolean addAll(LongAndIntArrayHashSet other) {
        boolean changed = false;
        for (int i = 0; i < other.longKeys.length; i++) {
            if (other.longKeys[i] != FREE) {
                changed |= add(other.longKeys[i], other.intKeys[i]);
            }
        }
        return changed;
    }

    public int size() {
        return size;
    }

    private void rehash(int capacity) {
        long[] oldLongKeys = longKeys;
        int[] oldIntKeys = intKeys;
        init(capacity);
        for (int j = 0; j < oldLongKeys.length; j++) {
            if (oldLongKeys[j] != FREE) {
                int i = hash(oldLongKeys[j], oldIntKeys[j]) & mask;
                while (longKeys[i] != FREE) {
                    i = (i + 1) & mask;
                }
                longKeys[i] = oldLongKeys[j];
                intKeys[i] = oldIntKeys[j];
            }
        }
    }

    private static int hash(long first, int second) {
        int h = (Long.hashCode(first) * 31 + second) * 0x9E3779B9;
        return h ^ (h >>> 16);
    }
}
