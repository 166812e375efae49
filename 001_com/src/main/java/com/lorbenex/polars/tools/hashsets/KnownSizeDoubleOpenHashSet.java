/*
 * Open hash set of doubles that reports its memory use as this object's shallow layout size,
 * measured once with JOL, plus the aligned size of its key array.
 */
package com.lorbenex.polars.tools.hashsets;

import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.SizeOf;

import it.unimi.dsi.fastutil.doubles.DoubleOpenHashSet;

import org.openjdk.jol.info.ClassLayout;

public class KnownSizeDoubleOpenHashSet extends DoubleOpenHashSet implements KnownSize {
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(KnownSizeDoubleOpenHashSet.class).instanceSize();

    public KnownSizeDoubleOpenHashSet(int expected) {
        super(expected);
    }

    public KnownSizeDoubleOpenHashSet() {
    }

    @Override
    public long getRetainedSize() {
        // The key array length, not the element count, drives this figure.
        return INSTANCE_SIZE + SizeOf.alignedSizeOf(this.key);
    }
}
