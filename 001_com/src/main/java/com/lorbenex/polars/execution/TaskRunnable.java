/*
 * Marks a Runnable that exposes the Task it runs.
 */
package com.lorbenex.polars.execution;

import com.lorbenex.polars.execution.job.Task;

public interface TaskRunnable extends Runnable {

	Task getTask();
}
