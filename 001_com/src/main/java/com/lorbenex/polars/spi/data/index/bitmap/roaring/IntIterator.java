package com.lorbenex.polars.spi.data.index.bitmap.roaring;

/**
 * Represent an iterator over integers.
 * The standard Java Iterator is not used because it would require boxing.
 */
public interface IntIterator extends Cloneable {

  /**
   * Redeclares clone as public with this return type, because Object.clone is protected.
   */
  public IntIterator clone();

  /**
   * @return true if there is still data
   */
  public boolean hasNext();
  /**
   * Returns the next value without boxing it.
   * @return the next integer
   */
  public int next();

}
