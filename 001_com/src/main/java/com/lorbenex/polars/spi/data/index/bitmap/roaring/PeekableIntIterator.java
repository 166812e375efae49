package com.lorbenex.polars.spi.data.index.bitmap.roaring;

/**
 * Represent an iterator over integers. The main difference to IntIterator is that
 * this iterator can peek the next element without advancing.
 */
public interface PeekableIntIterator extends IntIterator {

  /**
   * Narrows the return type so that a clone can still peek and advance without a cast.
   */
  public PeekableIntIterator clone();

  /**
   *  If needed, advance as long as the next value is smaller than minval
   * @param minval threshold
   */
  public void advanceIfNeeded(int minval);

  /**
   * Look at the next value without advancing
   * @return the next value
   */
  public int peekNext();

}
