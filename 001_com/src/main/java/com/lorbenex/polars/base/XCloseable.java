/*
 * A closeable resource with an explicit start step and a started query.
 */
package com.lorbenex.polars.base;

import java.io.Closeable;

/**
 * <p>
 * 可关闭资源生命周期利于管理
 * <p/>
 **/
public interface XCloseable extends Closeable {

  void start();

  boolean isStart();
}
