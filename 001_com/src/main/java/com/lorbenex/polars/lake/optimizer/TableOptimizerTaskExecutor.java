/*
 * Accepts optimizer task submissions after start; it is also Closeable.
 */
package com.lorbenex.polars.lake.optimizer;

import java.io.Closeable;

public interface TableOptimizerTaskExecutor extends Closeable {

    void start();


    void submitOptimizerTask(OptimizerTaskInfo optimizerTaskInfo);
}
