/*
 * Asks a consumer to drain a bottle, passing a completion callback.
 */
package com.lorbenex.polars.lake.expand;

public interface MonitorListener {

  void notifyNeedConsume(String bottleKey, FlushCallBack flushCallBack);

}
