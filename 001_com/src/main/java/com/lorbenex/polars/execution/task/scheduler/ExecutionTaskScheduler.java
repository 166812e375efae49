/*
 * Contract for a task scheduler that is started once, accepts tasks and returns a future of each
 * result, runs as a loop and can be closed.
 */
package com.lorbenex.polars.execution.task.scheduler;

import com.lorbenex.polars.execution.ExecutionTask;
import com.lorbenex.polars.execution.TaskExecutorResult;

import java.io.Closeable;
import java.util.concurrent.CompletableFuture;

public interface ExecutionTaskScheduler extends Runnable, Closeable {

    void start();

    CompletableFuture<TaskExecutorResult> submit(ExecutionTask executionTask);


}
