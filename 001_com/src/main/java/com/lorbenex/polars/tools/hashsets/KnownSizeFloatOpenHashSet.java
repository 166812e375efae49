/*
 * Open hash set of floats that reports its memory use as this object's shallow layout size,
 * measured once with JOL, plus the aligned size of its key array.
 */
package com.lorbenex.polars.tools.hashsets;

import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.SizeOf;

import it.unimi.dsi.fastutil.floats.FloatOpenHashSet;

import org.openjdk.jol.info.ClassLayout;

public class KnownSizeFloatOpenHashSet extends FloatOpenHashSet implements KnownSize {
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(KnownSizeFloatOpenHashSet.class).instanceSize();

    public KnownSizeFloatOpenHashSet(int expected) {
        super(expected);
    }

    public KnownSizeFloatOpenHashSet() {
    }

    @Override
    public long getRetainedSize() {
        // Capacity of key, not element count, drives this result.
        return INSTANCE_SIZE + SizeOf.alignedSizeOf(this.key);
    }
}
