/*
 * Records, for each output row in append order, an encoded source position or NULL. finish fixes
 * which destination row each entry goes to and may sort the positions. Appenders then read
 * positions and destination rows pairwise by entry.
 */
package com.lorbenex.polars.block.operator.join.appender.rand;

import com.lorbenex.polars.report.common.base.Preconditions;

import it.unimi.dsi.fastutil.longs.LongArrayList;

public final class Index {

    LongArrayList sourcePositions;

    /**
     * Copy of the positions in append order, taken by finish before any sorting.
     */
    LongArrayList sourcePositionsOrigin = null;

    /**
     * Destination row for each entry of sourcePositions. It stays null until finish, so getDestRow
     * needs finish first.
     */
    int[] destRows = null;

    public Index() {
        this.sourcePositions = new LongArrayList();
    }

    public Index(long[] pos) {
        this.sourcePositions = new LongArrayList(pos);
    }

    public void append(long position) {
        sourcePositions.add(position);
    }

    public void appendNull() {
        append(BufferedColumnAppender.NULL);
    }

    /**
     * Can run only once. Destination rows start as the identity, so without sorting entry i goes
     * to row i. With sorting, each slice of L3_CACHE_LIMIT entries is sorted on its own, with
     * destRows passed along so each position keeps its row. For 2,500,000 entries the slices are
     * 0–1048576, 1048576–2097152 and 2097152–2500000.
     */
    public void finish(boolean sort) {
        sourcePositionsOrigin = sourcePositions.clone();
        int from = 0;
        int step = BufferedColumnAppender.L3_CACHE_LIMIT;
        int size = sourcePositions.size();
        Preconditions.checkState(destRows == null);
        destRows = new int[size];
        for (int i = 0; i < size; i++) {
            destRows[i] = i;
        }
        if (sort) {
            while (from < size) {
                int end = Math.min(from + step, size);
                Sorter.radixSort(sourcePositions.elements(), from, end, destRows);
                from += step;
            }
        }
    }

    public int getDestRow(int index) {
        return destRows[index];
    }

    public LongArrayList getSourcePositions() {
        return sourcePositions;
    }

    public int size() {
        return sourcePositions.size();
    }
}
