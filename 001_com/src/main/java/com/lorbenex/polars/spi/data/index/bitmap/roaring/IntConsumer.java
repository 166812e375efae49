package com.lorbenex.polars.spi.data.index.bitmap.roaring;

/**
 * Callback receiving int values.
 */
public interface IntConsumer {
  /**
   * Consume the value
   *
   * @param value position of the integer to consume
   */
  void accept(int value);
}
