package com.lorbenex.polars.execution;

import com.lorbenex.polars.execution.job.Task;

/**
 * Static helpers that build result messages from a task and decide whether a task should stop
 * before it runs.
 */
public class TaskTool {

	public static String cancelInfo(Task task){
		// Falls back to "unknown" when the task has no cancel message.
		return "Task:" + task.getName() + " cancelled. Info:" +
				(task.getCancelMessage().isPresent() ? task.getCancelMessage().get() : "unknown");
	}

	public static String errorInfo(Task task,String info) {
		return "Task:" + task.getName() + " errored.Info:" + info;
	}

	public static String errorInfo(Task task,TaskStatusTransInfo info) {
		return "Task:" + task.getName() + " errored.Info:" + info.getFailedInfo().orElse("unknown");
	}

	/**
	 * A task is blocked when it is already cancelled or only expecting cancellation; isExpected
	 * covers the second case alone.
	 */
	public static boolean isBlocked(Task task){
		return task.isCancelled() || task.isExpectCancel();
	}

	public static boolean isExpected(Task task){
		return task.isExpectCancel();
	}


}
