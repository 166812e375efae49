package com.solberix.base.roaringbitmap;

/**
 * The engine's compressed int set, backed by the roaring bitmap library.
 */
public class RoaringBitmap extends org.roaringbitmap.RoaringBitmap {

    public RoaringBitmap() {
        super();
    }

    @Override
    public IntIterator getReverseIntIterator() {
        return IntIterator.wrap(super.getReverseIntIterator());
    }

    @Override
    public RoaringBitmap clone() {
        RoaringBitmap copy = new RoaringBitmap();
        copy.or(this);
        return copy;
    }
}
