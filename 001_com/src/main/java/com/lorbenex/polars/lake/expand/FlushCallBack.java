/*
 * Called back with a key and time once a requested flush has been consumed.
 */
package com.lorbenex.polars.lake.expand;

public interface FlushCallBack {


  void consumeFinish(String key, long currentTime);
}
