/*
 * Keeps a set of distinct ints in parallel key and used arrays, using open addressing with linear
 * probing from a mixed hash. add and contains walk the same probe run from the same start slot,
 * and add doubles the table once it is more than half full. forEach and addAll read the slots
 * directly rather than probing.
 */
package com.solberix.spider.algorithm.function.summary.jpcollection.impl.hash;

import java.util.function.IntConsumer;

/**
 * Open addressing hash set of int values with linear probing; it grows when half full.
 */
public class UpdatableIntHashSet {

    private int[] keys;

    private boolean[] used;

    private int mask;

    private int size;

    public UpdatableIntHashSet(int expectedSize) {
        // Rounds up to a power of two so that the mask below can stand in for a modulo; for
        // example an expectedSize of 5 gives 16 slots.
        int capacity = Integer.highestOneBit(Math.max(expectedSize, 4) * 2 - 1) << 1;
        keys = new int[capacity];
        used = new boolean[capacity];
        mask = capacity - 1;
    }

    /**
     * @return false if the value was already present
     */
    public boolean add(int key) {
        int i = mix(Integer.hashCode(key)) & mask;
        while (used[i]) {
            if (keys[i] == key) {
                return false;
            }
            i = (i + 1) & mask;
        }
        used[i] = true;
        keys[i] = key;
        if (++size > (keys.length >> 1)) {
            rehash(keys.length << 1);
        }
        return true;
    }

    /**
     * @return true if any value was added
     */
    public boolean addAll(UpdatableIntHashSet other) {
        boolean changed = false;
        for (int i = 0; i < other.keys.length; i++) {
            if (other.used[i]) {
                changed |= add(other.keys[i]);
            }
        }
        return changed;
    }

    public boolean contains(int key) {
        // Integer.hashCode of an int is the int itself, so this starts at the same slot add uses;
        // with no removals, the first unused slot ends the search.
        int i = mix(key) & mask;
        while (used[i]) {
            if (keys[i] == key) {
                return true;
            }
            i = (i + 1) & mask;
        }
        return false;
    }

    public void forEach(IntConsumer consumer) {
        // Values come in slot order, which depends on hashing and capacity, not on the order they
        // were added.
        for (int i = 0; i < keys.length; i++) {
            if (used[i]) {
                consumer.accept(keys[i]);
            }
        }
    }

    public int size() {
        return size;
    }

    private void rehash(int capacity) {
        int[] oldKeys = keys;
        boolean[] oldUsed = used;
        keys = new int[capacity];
        used = new boolean[capacity];
        mask = capacity - 1;
        for (int j = 0; j < oldKeys.length; j++) {
            if (oldUsed[j]) {
                int key = oldKeys[j];
                int i = mix(Integer.hashCode(key)) & mask;
                // Old keys are already distinct, so rehash only looks for a free slot and leaves
                // size unchanged.
                while (used[i]) {
                    i = (i + 1) & mask;
                }
                used[i] = true;
                keys[i] = key;
            }
        }
    }

    private static int mix(int hash) {
        // Multiplying and then folding the high half into the low half lets the mask, which keeps
        // only low bits, still depend on high bits of the hash.
        int h = hash * 0x9E3779B9;
        return h ^ (h >>> 16);
    }
}
