/*
 * Closes the resources registered in its closer at most once and tracks completion in a volatile
 * flag.
 */
package com.lorbenex.polars.base;

import com.lorbenex.polars.report.common.io.Closer;

import java.io.Closeable;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * 标记关闭状态
 * <p/>
 **/
public abstract class CloseableStatus implements Closeable {
  private static final Logger LOGGER = LoggerFactory.getLogger(CloseableStatus.class);

  protected volatile boolean closed = false;

  protected Closer closer = Closer.create();

  public boolean isClosed() {
    return closed;
  }

  @Override
  public void close() throws IOException {
    if (!isClosed()) {
      closer.close();
      // Set only after closer.close returns, so a failed close leaves closed false and a later
      // call tries again.
      this.closed = true;
    }
  }
}
