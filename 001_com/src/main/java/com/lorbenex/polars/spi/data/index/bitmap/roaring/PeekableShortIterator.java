package com.lorbenex.polars.spi.data.index.bitmap.roaring;

/**
 * Represent an iterator over shorts. The main
 * difference to ShortIterator is that this iterator can peek the next
 * element without advancing.
 *
 */
public interface PeekableShortIterator extends ShortIterator {

	/**
	 * Narrows the return type so that a clone can still peek and advance without a cast.
	 */
	public PeekableShortIterator clone();

	/**
	 * If needed, advance as long as the next value is smaller than minval
	 *
	 * @param minval
	 *            threshold
	 */
	public void advanceIfNeeded(short minval);

	/**
	 * Look at the next value without advancing
	 *
	 * @return the next value
	 */
	public short peekNext();

}
