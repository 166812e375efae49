package com.lorbenex.polars.execution;

import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.Optional;

/**
 * Describes the outcome of a task status change. It can be a plain success, a failure with a
 * message, or a requested termination that also names the expected state.
 */
public interface TaskStatusTransInfo {

	/**
	 * OK is a single shared instance with no message and no expected state.
	 */
	TaskStatusTransInfo OK = new SimpleTaskStatusTransInfo(true,null,null);

	static TaskStatusTransInfo createOk(){
		return OK;
	}

	static TaskStatusTransInfo createFail(String info){
		return new SimpleTaskStatusTransInfo(false, Preconditions.checkNotNull(info),null);
	}

	/**
	 * A message is required here, so a null info fails the precondition check.
	 */
	static TaskStatusTransInfo createExpectTerminated(String info, ExpectTaskState taskState){
		return new SimpleTaskStatusTransInfo(false, Preconditions.checkNotNull(info),taskState);
	}

	boolean isOk();

	boolean isExpectBreak();

	Optional<String> getFailedInfo();

	Optional<ExpectTaskState> getExpectState();

	TaskStatusTransInfo merge(TaskStatusTransInfo other);

}
