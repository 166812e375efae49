/*
 * Recognises Polars memory reports whose message carries the memory-insufficient JSON prefix and
 * which PolarsMemoryExceptionHelper classifies as global, and turns them into a
 * MemoryErrorException with code 61100008 that keeps the original as cause.
 */
package com.solberix.adapt.exception;

import com.solberix.adapt.utils.PolarsMemoryExceptionHelper;
import com.solberix.exception.MemoryErrorException;
import com.solberix.exception.handler.EngineExceptionHandler;

public class PolarsGlobalMemInsuffExceptionHandler implements EngineExceptionHandler {

	@Override
	public boolean match(Throwable throwable) {
		String message = throwable.getMessage();
		return message != null && message.contains("{\"info\":\"Memory insufficient\",\"taskAppliedMemory\"")
				&& PolarsMemoryExceptionHelper.isGlobalMemoryInsufficient(message);
	}

	@Override
	public RuntimeException handle(Throwable throwable) {
		return new MemoryErrorException(throwable, 61100008);
	}
}
