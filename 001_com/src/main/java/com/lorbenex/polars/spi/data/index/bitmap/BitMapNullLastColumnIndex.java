/*
 * Holds a column's bitmaps in one array: the value bitmaps by dictionary index, followed by the
 * null bitmap in the last slot. Every accessor derives its answer from that layout.
 */
package com.lorbenex.polars.spi.data.index.bitmap;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.index.IndexType;

import javax.annotation.Nonnull;

import org.openjdk.jol.info.ClassLayout;

public class BitMapNullLastColumnIndex implements BitMapColumnIndex {

    private final BitMapIndex[] indexes;
    private final long retainedSize;

    protected BitMapNullLastColumnIndex(BitMapIndex[] indexes) {
        this.indexes = indexes;
        // Computed once here; bitmaps changed later through the getters are not re-measured.
        this.retainedSize = initRetainedSize(indexes);
    }

    private long initRetainedSize(BitMapIndex[] indexes) {
        long size = ClassLayout.parseClass(BitMapNullLastColumnIndex.class).instanceSize();
        for (BitMapIndex index : indexes) {
            // Every slot must be filled, which is why the builder puts empty bitmaps in unused
            // positions.
            Preconditions.checkNotNull(index);
            size += index.getRetainedSize();
        }
        return size;
    }

    @Nonnull
    @Override
    public BitMapIndex getBitMapIndexByDicIndex(int dicIndex) {
        Preconditions.checkArgument(dicIndex < indexes.length);
        return indexes[dicIndex];
    }

    @Override
    public int getMaxDicIndex() {
        // Excludes the null slot; five slots give 3, and a nulls-only array gives -1.
        return indexes.length - 2;
    }

    @Nonnull
    @Override
    public BitMapIndex getNullBitMapIndex() {
        return indexes[indexes.length - 1];
    }

    @Override
    public IndexType getType() {
        return IndexType.BitMap;
    }

    @Override
    public long getRetainedSize() {
        return retainedSize;
    }
}
