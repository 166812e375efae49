/*
 * Identifies a task by its name and transaction id as a value object: equal name and id give equal
 * objects with equal hash codes, and toString renders both for logs.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.io.Context;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskInfo {
	private final static Logger LOGGER = LoggerFactory.getLogger(TaskInfo.class);

	private final String taskName;

	private final long txnId;

	TaskInfo(String taskName, long txnId) {
		this.taskName = taskName;
		this.txnId = txnId;
	}

	public static TaskInfo create(String taskName, long txnId) {
		return new TaskInfo(taskName, txnId);
	}

	/**
	 * Takes the name from the context's task and the id from its transaction.
	 */
	public static TaskInfo create(Context context) {
		return create(
				context.getTask().getName(),
				context.getTxn().getTransactionId()
		);
	}

	public String getTaskName() {
		return taskName;
	}

	public long getTxnId() {
		return txnId;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// An exact class match is required, so a subclass instance never equals a TaskInfo.
		if (o == null || getClass() != o.getClass()) return false;
		TaskInfo taskInfo = (TaskInfo) o;
		return txnId == taskInfo.txnId && Objects.equals(taskName, taskInfo.taskName);
	}

	@Override
	public String toString() {
		// Example: name load and id 7 render as task name:[load] in txn:[7].
		StringBuffer sb = new StringBuffer("task name:[").append(taskName)
				.append("] in txn:[").append(txnId).append("]");
		return sb.toString();
	}

	@Override
	public int hashCode() {
		return Objects.hash(taskName, txnId);
	}

}
