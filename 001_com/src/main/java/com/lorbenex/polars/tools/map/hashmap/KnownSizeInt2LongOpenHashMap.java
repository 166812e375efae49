package com.lorbenex.polars.tools.map.hashmap;

import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.SizeOf;

import it.unimi.dsi.fastutil.ints.Int2LongOpenHashMap;

import org.openjdk.jol.info.ClassLayout;

public class KnownSizeInt2LongOpenHashMap extends Int2LongOpenHashMap implements KnownSize {
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(KnownSizeInt2LongOpenHashMap.class).instanceSize();

    public KnownSizeInt2LongOpenHashMap(int i) {
        super(i);
    }

    public KnownSizeInt2LongOpenHashMap() {
    }

    @Override
    public long getRetainedSize() {
        // Reported size is the instance layout size plus the aligned sizes of the key and value arrays.
        return INSTANCE_SIZE + SizeOf.alignedSizeOf(key) + SizeOf.alignedSizeOf(value);
    }
}
