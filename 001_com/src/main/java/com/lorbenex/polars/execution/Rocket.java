/*
 * Executor contract: submit runs a task, cost rates it, and canSpill reports whether it can spill;
 * closing comes from Closeable.
 */
package com.lorbenex.polars.execution;

import java.io.Closeable;

public interface Rocket extends Closeable {

    /**
     * 执行
     */
    TaskExecutorResult submit(ExecutionTask task);

    /**
     * 执行代价
     */
    int cost(ExecutionTask task);

    String getName();

    boolean canSpill();
}
