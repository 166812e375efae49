/*
 * Closeable component that takes execution tasks through consume.
 */
package com.lorbenex.polars.execution;

import java.io.Closeable;

public interface ExecutionManager extends Closeable {

    void consume(ExecutionTask execution);

}
