/*
 * Int-to-long open hash map that reports its memory footprint as its object layout plus its
 * aligned key and value arrays.
 */
package com.lorbenex.polars.tools.map.hashmap;

import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.SizeOf;

import it.unimi.dsi.fastutil.ints.Int2LongOpenHashMap;

import org.openjdk.jol.info.ClassLayout;

public class KnownInt2LongOpenHashMap extends Int2LongOpenHashMap implements KnownSize {
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(KnownInt2LongOpenHashMap.class).instanceSize();

    /**
     * The argument is the expected entry count passed to the fastutil constructor.
     */
    public KnownInt2LongOpenHashMap(int i) {
        super(i);
    }

    public KnownInt2LongOpenHashMap() {
    }

    @Override
    public long getRetainedSize() {
        // Counts the instance plus the aligned key and value arrays.
        return INSTANCE_SIZE + SizeOf.alignedSizeOf(key) + SizeOf.alignedSizeOf(value);
    }
}
