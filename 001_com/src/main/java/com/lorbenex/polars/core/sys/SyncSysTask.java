/*
 * A unit of work that the system sync runner invokes periodically.
 */
package com.lorbenex.polars.core.sys;

public interface SyncSysTask {

  void sync();
}
