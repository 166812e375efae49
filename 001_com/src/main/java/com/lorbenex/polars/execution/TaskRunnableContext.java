/*
 * Holds the Task that a runnable works on and exposes it through getTask; the task is not checked
 * for null.
 */
package com.lorbenex.polars.execution;

import com.lorbenex.polars.execution.job.Task;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskRunnableContext {
	private static final Logger LOGGER = LoggerFactory.getLogger(TaskRunnableContext.class);


	private final Task task;

	public TaskRunnableContext(Task task) {
		this.task = task;
	}

	public Task getTask() {
		return task;
	}
}
