package com.lorbenex.polars.tools.array;

import com.lorbenex.polars.spi.data.KnownSize;

import org.openjdk.jol.info.ClassLayout;

/**
 * A growable long list that reports the memory it holds.
 */
public class LongArrayList extends it.unimi.dsi.fastutil.longs.LongArrayList implements KnownSize {
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(LongArrayList.class).instanceSize();
    private static final int ARRAY_HEADER = 16;

    /**
     * The list and its whole backing array, including unused capacity.
     */
    @Override
    public long getRetainedSize() {
        return INSTANCE_SIZE + ARRAY_HEADER + (long) a.length * 8;
    }
}
