/*
 * Node states reported by the status probe; only TERMINATED counts as not alive.
 */
package com.lorbenex.polars.node;

public enum ServerStatus {
  /**
   * 空闲
   */
  LEISURE,
  /**
   * 繁忙
   */
  BUSY,
  /**
   * 已关闭
   */
  TERMINATED;

  public boolean isAlive() {
    return this != TERMINATED;
  }

  public boolean isLeisure() {
    return this == LEISURE;
  }
}
