package com.lorbenex.polars.execution;

/**
 * Lists the task lifecycle states. Each state carries a done flag and a stable integer code;
 * FINISHED, FAILED and CANCELLED are the done states.
 */
public enum  TaskState {
	INIT(false,1),
	QUEUED(false,2),
	WAITING_FOR_RESOURCES(false,3),
	PLANNING(false,4),
	/**
	 * The code 12 does not follow declaration order, so ordinal() and value() differ from here on.
	 * Persist value(), not the ordinal.
	 */
	WAITING_FOR_CALCULATE_RESOURCE(false,12),
	STARTING(false,5),
	RUNNING(false,6),
	FINISHING(false,7),
	FINISHED(true,8),
	FAILED(true,9),
	SUSPENDED(false,10),
	CANCELLED(true,11);

	private final boolean doneState;
	private final int value;

	TaskState(boolean doneState,int value) {
		this.doneState = doneState;
		this.value = value;
	}

	/**
	 * Maps a stored code back to its state. Any code outside 1 to 12 throws
	 * UnsupportedOperationException.
	 */
	public static TaskState valueOf(int value) {
		switch(value) {
			case 1:
				return INIT;
			case 2:
				return QUEUED;
			case 3:
				return WAITING_FOR_RESOURCES;
			case 4:
				return PLANNING;
			case 5:
				return STARTING;
			case 6:
				return RUNNING;
			case 7:
				return FINISHING;
			case 8:
				return FINISHED;
			case 9:
				return FAILED;
			case 10:
				return SUSPENDED;
			case 11:
				return CANCELLED;
			case 12:
				return WAITING_FOR_CALCULATE_RESOURCE;
			default:
				throw new UnsupportedOperationException("Error value : " + value);
		}
	}

	public boolean isDone() {
		return this.doneState;
	}

	public int value() {
		return value;
	}

}
