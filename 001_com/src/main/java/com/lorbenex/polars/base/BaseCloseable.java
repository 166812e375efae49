/*
 * Gives closeable components a run-once start step and a close step that releases everything
 * registered in the shared closer. Subclasses supply start0, and start logs the time it took and
 * sets started only after start0 returns.
 */
package com.lorbenex.polars.base;

import com.lorbenex.polars.report.common.io.Closer;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseCloseable implements XCloseable {
  private static final Logger LOGGER = LoggerFactory.getLogger(BaseCloseable.class);

  protected volatile boolean started = false;

  protected volatile boolean closeInvoked = false;

  protected volatile boolean closedStatus = false;

  protected Closer closer = Closer.create();

  @Override
  public void start() {
    // If start0 throws, started stays false, so a later call runs start0 again.
    if (!isStart()) {
      long start = System.currentTimeMillis();
      start0();
      LOGGER.info("[{}] started successfully time:[{}ms]", this.getClass().getSimpleName(), System.currentTimeMillis() - start);
      this.started = true;
    }
  }

  protected abstract void start0();

  @Override
  public boolean isStart() {
    return started;
  }

  @Override
  public void close() throws IOException {
    //先标识下，关闭了
    this.started = false;
    this.closeInvoked = true;
    try {
      closer.close();
    } finally {
      // TODO: 关闭异常也是会关闭成功
      this.closedStatus = true;
    }
  }

  public boolean isCloseInvoked() {
    return closeInvoked;
  }
}
