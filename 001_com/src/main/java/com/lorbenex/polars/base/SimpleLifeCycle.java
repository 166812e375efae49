package com.lorbenex.polars.base;

/**
 * <p>
 * simple ways for manage lifecycle
 * <p/>
 **/
public interface SimpleLifeCycle {

  /**
   * Ended by stop(), not close(); this type is not Closeable.
   */
  void start();

  void stop();

}
