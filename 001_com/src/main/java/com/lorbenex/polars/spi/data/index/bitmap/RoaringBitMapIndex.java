/*
 * Wraps a RoaringBitmap as a BitMapIndex for row sets of any size. The set operations change this
 * object and return it, dispatching on the argument's type. Full and single arguments are handled
 * without a bitmap-to-bitmap operation where possible, and any other argument is cast to this
 * class so the two bitmaps combine directly. Serialization writes the type byte followed by the
 * bitmap's own encoding.
 */
package com.lorbenex.polars.spi.data.index.bitmap;

import com.lorbenex.polars.spi.data.index.bitmap.roaring.IntConsumer;
import com.lorbenex.polars.spi.data.index.bitmap.roaring.IntIterator;
import com.lorbenex.polars.spi.data.index.bitmap.roaring.RoaringBitmap;
import com.lorbenex.polars.spi.data.index.bitmap.roaring.RoaringDataInput;
import com.lorbenex.polars.spi.data.index.bitmap.roaring.RoaringDataOutput;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

import org.openjdk.jol.info.ClassLayout;

public class RoaringBitMapIndex implements BitMapIndex {

    private static final int INSTANCE_SIZE =
            ClassLayout.parseClass(RoaringBitMapIndex.class).instanceSize();

    private RoaringBitmap bitmap = new RoaringBitmap();

    public RoaringBitMapIndex() {
    }

    public RoaringBitMapIndex(RoaringBitmap bitmap) {
        // The given bitmap is kept by reference, not copied.
        this.bitmap = bitmap;
    }

    @Override
    public BitMapIndex and(BitMapIndex gvi) {
        // A null or full argument leaves the intersection equal to this set.
        if (gvi == null || gvi.getType() == BitMapType.Full) {
            return this;
        }
        // An empty argument empties this set.
        if (gvi.isEmpty()) {
            bitmap.clear();
        } else {
            if (gvi.getType() == BitMapType.Single) {
                // Intersecting with one row leaves either that row alone or nothing, decided by
                // whether this set contains it.
                int id = ((SingleBitMapIndex) gvi).id;
                if (this.contains(id)) {
                    bitmap.clear();
                    bitmap.add(id);
                } else {
                    bitmap.clear();
                }
            } else {
                bitmap.and(((RoaringBitMapIndex) gvi).bitmap);
            }
        }
        return this;
    }

    @Override
    public BitMapIndex or(BitMapIndex gvi) {
        if (gvi == null || gvi.isEmpty()) {
            return this;
        } else {
            if (gvi.getType() == BitMapType.Full) {
                // A union with a full set is the full set, so the argument itself is returned and
                // this object is left unchanged.
                return gvi;
            }
            if (gvi.getType() == BitMapType.Single) {
                this.add(((SingleBitMapIndex) gvi).id);
            } else {
                this.bitmap.or(((RoaringBitMapIndex) gvi).bitmap);
            }
            return this;
        }
    }

    @Override
    public BitMapIndex and_not(BitMapIndex gvi) {
        if (gvi == null || gvi.isEmpty()) {
            return this;
        }
        // Removing all rows leaves nothing.
        if (gvi.getType() == BitMapType.Full) {
            bitmap.clear();
        } else if (gvi.getType() == BitMapType.Single) {
            this.bitmap.remove(((SingleBitMapIndex) gvi).id);
        } else {
            this.bitmap.andNot(((RoaringBitMapIndex) gvi).bitmap);
        }
        return this;
    }

    @Override
    public BitMapIndex not(int rowCount) {
        // The flip is bounded by rowCount, the same row range FullBitMapIndex covers, so the
        // complement does not reach past the given row count.
        this.bitmap = RoaringBitmap.flip(this.bitmap, 0L, rowCount);
        return this;
    }

    @Override
    public boolean isEmpty() {
        return this.bitmap.isEmpty();
    }

    @Override
    public void traversal(RowTraversalAction action) {
        this.bitmap.forEach((IntConsumer) action::actionPerform);
    }

    @Override
    public void breakTraversal(RowBreakAction action) {
        IntIterator iterator = this.bitmap.getIntIterator();
        int got = 0;
        int count = action.count();
        // Stops when count rows have been delivered or the bitmap runs out; a count of zero or
        // less delivers nothing.
        while (iterator.hasNext() && got < count) {
            action.actionPerform(iterator.next());
            got++;
        }
    }

    @Override
    public boolean contains(int row) {
        return this.bitmap.contains(row);
    }

    @Override
    public int count() {
        return this.bitmap.getCardinality();
    }

    @Override
    public void add(int i) {
        this.bitmap.add(i);
    }

    @Override
    public int serializedSizeInBytes() {
        // The extra byte is the type byte that serialize writes first.
        return bitmap.serializedSizeInBytes() + 1;
    }

    @Override
    public BitMapType getType() {
        return BitMapType.Roaring;
    }

    @Override
    public void serialize(OutputStream output) throws IOException {
        output.write(getType().toValue());
        this.bitmap.serialize(new RoaringDataOutput(output));
    }

    @Override
    public void deserialize(InputStream input) throws IOException {
        // Reads only the bitmap, since BitMapFactory has already read the type byte.
        this.bitmap.deserialize(new RoaringDataInput(input));
    }

    @Override
    public int hashCode() {
        return Objects.hash(bitmap);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        RoaringBitMapIndex that = (RoaringBitMapIndex) o;
        return Objects.equals(bitmap, that.bitmap);
    }

    @Override
    public RoaringBitMapIndex clone() {
        RoaringBitMapIndex gvi = new RoaringBitMapIndex();
        gvi.bitmap = this.bitmap.clone();
        return gvi;
    }

    @Override
    public boolean isFull() {
        return false;
    }

    @Override
    public String toString() {
        return this.bitmap.toString();
    }

    @Override
    public long getRetainedSize() {
        // Adds the bitmap's own reported size to the wrapper's instance size.
        return INSTANCE_SIZE + bitmap.getLongSizeInBytes();
    }

    /**
     * Not part of BitMapIndex, so callers need this concrete type to reach it.
     */
    public void runOptimize() {
        this.bitmap.runOptimize();
    }
}
