package com.lorbenex.polars.tools.array;

import com.lorbenex.polars.spi.data.KnownSize;

import org.openjdk.jol.info.ClassLayout;

/**
 * A growable double list that reports the memory it holds.
 */
public class DoubleArrayList extends it.unimi.dsi.fastutil.doubles.DoubleArrayList implements KnownSize {
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(DoubleArrayList.class).instanceSize();
    private static final int ARRAY_HEADER = 16;

    /**
     * The list and its whole backing array, including unused capacity.
     */
    @Override
    public long getRetainedSize() {
        return INSTANCE_SIZE + ARRAY_HEADER + (long) a.length * 8;
    }
}
