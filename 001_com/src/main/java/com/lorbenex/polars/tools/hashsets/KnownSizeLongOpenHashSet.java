/*
 * Open hash set of longs that reports its memory use as this object's shallow layout size,
 * measured once with JOL, plus the aligned size of its key array.
 */
package com.lorbenex.polars.tools.hashsets;

import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.SizeOf;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import org.openjdk.jol.info.ClassLayout;

public class KnownSizeLongOpenHashSet extends LongOpenHashSet implements KnownSize {
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(KnownSizeLongOpenHashSet.class).instanceSize();

    public KnownSizeLongOpenHashSet(int expected) {
        super(expected);
    }

    public KnownSizeLongOpenHashSet() {
    }

    @Override
    public long getRetainedSize() {
        // Capacity of key, not element count, drives this result.
        return INSTANCE_SIZE + SizeOf.alignedSizeOf(this.key);
    }
}
