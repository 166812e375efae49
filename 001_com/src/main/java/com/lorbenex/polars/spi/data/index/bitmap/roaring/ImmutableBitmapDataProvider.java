package com.lorbenex.polars.spi.data.index.bitmap.roaring;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Interface representing an immutable bitmap.
 */
public interface ImmutableBitmapDataProvider {

    /**
     * Checks whether the value is included.
     *
     * @param x integer value
     * @return whether the integer value is included.
     */
    public boolean contains(int x);

    /**
     * @return the number of distinct integers added to the bitmap
     */
    public int getCardinality();

    /**
     * Visit all values in the bitmap and pass them to the consumer.
     *
     * @param ic the consumer
     */
    public void forEach(IntConsumer ic);

    /**
     * @return a custom iterator over set bits, the bits are traversed in ascending sorted order
     */
    public PeekableIntIterator getIntIterator();

    /**
     * Estimate of the memory usage of this data structure.
     *
     * @return estimated memory usage.
     */
    public long getLongSizeInBytes();

    /**
     * @return true if this bitmap contains no set bit
     */
    public boolean isEmpty();

    /**
     * @param j index of the element to select (0-based)
     * @return the index-th element
     */
    public int select(int j);

    /**
     * Serialize this bitmap.
     *
     * @param out the DataOutput stream
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public void serialize(DataOutput out) throws IOException;

    /**
     * @return the size in bytes of the serialized form
     */
    public int serializedSizeInBytes();
}
