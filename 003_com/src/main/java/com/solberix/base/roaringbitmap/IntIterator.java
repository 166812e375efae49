package com.solberix.base.roaringbitmap;

/**
 * Iterates the values of a bitmap.
 */
public interface IntIterator extends org.roaringbitmap.IntIterator {

    /**
     * Wraps a library iterator.
     */
    static IntIterator wrap(org.roaringbitmap.IntIterator iterator) {
        return new IntIterator() {
            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public int next() {
                return iterator.next();
            }

            @Override
            public IntIterator clone() {
                return wrap(iterator.clone());
            }
        };
    }

    @Override
    IntIterator clone();
}
