package com.lorbenex.polars.spi.data.tools;

import org.openjdk.jol.info.ClassLayout;

/**
 * An open hash map to longs that can report the memory of its own tables, not counting its keys.
 */
public class Object2LongOpenHashMap<K> extends it.unimi.dsi.fastutil.objects.Object2LongOpenHashMap<K> {
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(Object2LongOpenHashMap.class).instanceSize();
    private static final int ARRAY_HEADER = 16;

    /**
     * The map itself, its key table and its value table; the keys are not counted.
     */
    public long getShallowSize() {
        return INSTANCE_SIZE + 2L * ARRAY_HEADER + (long) key.length * Integer.BYTES + (long) value.length * Long.BYTES;
    }
}
