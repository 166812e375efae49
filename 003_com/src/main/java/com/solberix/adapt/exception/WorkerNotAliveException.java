/*
 * Unchecked exception signalling that a worker is not alive, keeping the given exception as cause.
 */
package com.solberix.adapt.exception;

public class WorkerNotAliveException extends RuntimeException {
	public WorkerNotAliveException(Exception e) {
		super(e);
	}
}
