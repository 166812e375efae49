package com.lorbenex.polars.tools;

/**
 * A functional interface for swapping data items.
 *
 */
@FunctionalInterface
public interface Swapper {

  /**
   *
   * Swaps the two specified elements.
   *
   * @param first
   *          the index of one element to be swapped.
   *
   * @param second
   *          the index of the other element to be swapped.
   *
   */
  void swap(int first, int second);

}
