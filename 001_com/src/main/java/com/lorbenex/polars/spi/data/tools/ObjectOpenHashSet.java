package com.lorbenex.polars.spi.data.tools;

import org.openjdk.jol.info.ClassLayout;

/**
 * An open hash set that can report the memory of its own tables, not counting its elements.
 */
public class ObjectOpenHashSet<K> extends it.unimi.dsi.fastutil.objects.ObjectOpenHashSet<K> {
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(ObjectOpenHashSet.class).instanceSize();
    private static final int ARRAY_HEADER = 16;

    /**
     * The set itself and its key table; the elements are not counted.
     */
    public long getShallowSize() {
        return INSTANCE_SIZE + ARRAY_HEADER + (long) key.length * Integer.BYTES;
    }
}
