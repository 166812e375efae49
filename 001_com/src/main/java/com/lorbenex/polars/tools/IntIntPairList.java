/*
 * Growable array of int pairs, each packed into a long with first in the high 32 bits and second
 * in the low 32, the same layout IntIntPair uses.
 */
package com.lorbenex.polars.tools;

import com.lorbenex.polars.report.common.base.Preconditions;

import it.unimi.dsi.fastutil.longs.LongArrays;

import java.util.Arrays;

/**
 * A list of int pairs stored as long values
 */
public class IntIntPairList {
    long[] data;
    int size = 0;

    public IntIntPairList(int initCapacity) {
        data = new long[initCapacity];
    }

    public IntIntPairList() {
        this(8);
    }

    public void setPair(int index, int first, int second) {
        Preconditions.checkArgument(index < size);
        // Here second must be non-negative, since a negative value sign-extends into the high half
        // and changes first.
        data[index] = (((long) first) << 32) | second;
    }

    public void setPair(int index, long intPair) {
        Preconditions.checkArgument(index < size);
        data[index] = intPair;
    }

    public long getPair(int i) {
        return data[i];
    }

    public int getFirst(int i) {
        // Uses an unsigned shift, unlike IntIntPair.decodeFirst, but the int cast keeps only the
        // low 32 bits, so both give the same value.
        return (int) (data[i] >>> 32);
    }

    public void fill(int first, int second) {
        long g = (((long) first) << 32) | second;
        Arrays.fill(data, 0, size, g);
    }

    public int getSecond(int i) {
        return (int) data[i];
    }

    public void add(int first, int second) {
        // LongArrays.grow keeps the first size entries and enlarges the array only when size + 1
        // exceeds its length.
        data = LongArrays.grow(data, size + 1, size);
        data[size++] = (((long) first) << 32) | second;
    }

    public void add(long pair) {
        data = LongArrays.grow(data, size + 1, size);
        data[size++] = pair;
    }

    public int size() {
        return size;
    }

    public void size(int newSize) {
        // Setting a larger size within capacity exposes whatever values those array slots already
        // hold.
        Preconditions.checkArgument(newSize <= data.length);
        size = newSize;
    }
}
