package com.lorbenex.polars.spi.data.index.bitmap.roaring;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Compressed bitmap of 32-bit integers. The containers are kept by the bundled roaring
 * implementation; this class gives it the engine's iterator and consumer types.
 */
public class RoaringBitmap implements Cloneable, BitmapDataProvider {

    private com.solberix.base.roaringbitmap.RoaringBitmap bitmap;

    public RoaringBitmap() {
        this(new com.solberix.base.roaringbitmap.RoaringBitmap());
    }

    private RoaringBitmap(com.solberix.base.roaringbitmap.RoaringBitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Complements the bits in the range [rangeStart, rangeEnd) of a copy of the given bitmap.
     *
     * @param bm bitmap being negated, left unchanged
     * @param rangeStart inclusive beginning of range
     * @param rangeEnd exclusive ending of range
     * @return a new bitmap
     */
    public static RoaringBitmap flip(RoaringBitmap bm, long rangeStart, long rangeEnd) {
        return new RoaringBitmap(com.solberix.base.roaringbitmap.RoaringBitmap.flip(bm.bitmap, rangeStart, rangeEnd));
    }

    @Override
    public void add(int x) {
        bitmap.add(x);
    }

    @Override
    public void remove(int x) {
        bitmap.remove(x);
    }

    public void and(RoaringBitmap other) {
        bitmap.and(other.bitmap);
    }

    public void or(RoaringBitmap other) {
        bitmap.or(other.bitmap);
    }

    public void andNot(RoaringBitmap other) {
        bitmap.andNot(other.bitmap);
    }

    public void clear() {
        bitmap.clear();
    }

    @Override
    public boolean contains(int x) {
        return bitmap.contains(x);
    }

    @Override
    public int getCardinality() {
        return bitmap.getCardinality();
    }

    @Override
    public void forEach(IntConsumer ic) {
        bitmap.forEach((com.solberix.base.roaringbitmap.IntConsumer) ic::accept);
    }

    @Override
    public PeekableIntIterator getIntIterator() {
        return new Iterator(bitmap.getIntIterator());
    }

    @Override
    public long getLongSizeInBytes() {
        return bitmap.getLongSizeInBytes();
    }

    @Override
    public boolean isEmpty() {
        return bitmap.isEmpty();
    }

    @Override
    public int select(int j) {
        return bitmap.select(j);
    }

    @Override
    public void trim() {
        bitmap.trim();
    }

    /**
     * Uses run-length containers where they are smaller.
     *
     * @return whether the bitmap was changed
     */
    public boolean runOptimize() {
        return bitmap.runOptimize();
    }

    @Override
    public void serialize(DataOutput out) throws IOException {
        bitmap.serialize(out);
    }

    /**
     * Replaces the content of this bitmap by the one read from the input.
     */
    public void deserialize(DataInput in) throws IOException {
        bitmap.deserialize(in);
    }

    @Override
    public int serializedSizeInBytes() {
        return bitmap.serializedSizeInBytes();
    }

    @Override
    public RoaringBitmap clone() {
        return new RoaringBitmap(bitmap.clone());
    }

    @Override
    public int hashCode() {
        return bitmap.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof RoaringBitmap && bitmap.equals(((RoaringBitmap) o).bitmap);
    }

    @Override
    public String toString() {
        return bitmap.toString();
    }

    private static final class Iterator implements PeekableIntIterator {

        private final com.solberix.base.roaringbitmap.PeekableIntIterator it;

        private Iterator(com.solberix.base.roaringbitmap.PeekableIntIterator it) {
            this.it = it;
        }

        @Override
        public void advanceIfNeeded(int minval) {
            it.advanceIfNeeded(minval);
        }

        @Override
        public int peekNext() {
            return it.peekNext();
        }

        @Override
        public boolean hasNext() {
            return it.hasNext();
        }

        @Override
        public int next() {
            return it.next();
        }

        @Override
        public PeekableIntIterator clone() {
            return new Iterator(it.clone());
        }
    }
}
