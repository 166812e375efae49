package com.lorbenex.polars.spi.data.index.bitmap.roaring;

/**
 * Represent an iterator over shorts.
 *
 */
public interface ShortIterator extends Cloneable {
	/**
	 * Redeclares clone as public, because Object.clone is protected and Cloneable alone does not
	 * expose it.
	 */
	public ShortIterator clone();

	/**
	 * @return true if there is still data
	 */
	public boolean hasNext();

	/**
	 * Returns the next value without boxing it.
	 */
	public short next();

	/**
	 * @return next value as an int
	 */
	public int nextAsInt();

	/**
	 * Remove the last entry returned by the iterator (optional operation).
	 */
	public void remove();

}
