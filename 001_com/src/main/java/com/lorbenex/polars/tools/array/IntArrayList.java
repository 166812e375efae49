package com.lorbenex.polars.tools.array;

import com.lorbenex.polars.spi.data.KnownSize;

import org.openjdk.jol.info.ClassLayout;

/**
 * A growable int list that reports the memory it holds.
 */
public class IntArrayList extends it.unimi.dsi.fastutil.ints.IntArrayList implements KnownSize {
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(IntArrayList.class).instanceSize();
    private static final int ARRAY_HEADER = 16;

    /**
     * The list and its whole backing array, including unused capacity.
     */
    @Override
    public long getRetainedSize() {
        return INSTANCE_SIZE + ARRAY_HEADER + (long) a.length * 4;
    }
}
