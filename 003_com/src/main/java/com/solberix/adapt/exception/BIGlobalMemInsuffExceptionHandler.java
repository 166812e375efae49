/*
 * Turns any throwable whose message contains the task-cancel text into a MemoryErrorException with
 * code 61100008, the same code the global memory handler uses; a null message never matches.
 */
package com.solberix.adapt.exception;

import com.solberix.exception.MemoryErrorException;
import com.solberix.exception.handler.EngineExceptionHandler;

public class BIGlobalMemInsuffExceptionHandler implements EngineExceptionHandler {

	@Override
	public boolean match(Throwable throwable) {
		String message = throwable.getMessage();
		return message != null && message.contains("Task want to be canceled");
	}

	@Override
	public RuntimeException handle(Throwable throwable) {
		return new MemoryErrorException(throwable, 61100008);
	}
}
