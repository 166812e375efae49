/*
 * Reserves and returns a number of executors in a named resource space.
 */
package com.lorbenex.polars.execution.task.scheduler;

public interface ExecutorResourceApplicant {

    boolean applyExecutor(String resourceSpaceName, int nums);

    void releaseExecutor(String resourceSpaceName, int nums);
}
