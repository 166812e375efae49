/*
 * Converts Polars memory-insufficient reports that PolarsMemoryExceptionHelper classifies as a
 * single calculation over its limit into a MemoryErrorException with code 61100009.
 */
package com.solberix.adapt.exception;

import com.lorbenex.polars.spi.error.info.OverMemoryLimitInfo;
import com.solberix.adapt.utils.PolarsMemoryExceptionHelper;
import com.solberix.exception.MemoryErrorException;
import com.solberix.exception.handler.EngineExceptionHandler;

import java.util.Optional;

public class PolarsSingleCalMemInsuffExceptionHandler implements EngineExceptionHandler {

	@Override
	public boolean match(Throwable throwable) {
		String message = throwable.getMessage();
		return message != null && message.contains("{\"info\":\"Memory insufficient\",\"taskAppliedMemory\"")
				&& PolarsMemoryExceptionHelper.isSingleCalculateMemoryInsufficient(message);
	}

	@Override
	public RuntimeException handle(Throwable throwable) {
		MemoryErrorException memoryErrorException = new MemoryErrorException(throwable, 61100009);
		// The task's current memory is attached only when it can be read from the message;
		// otherwise the exception carries no size.
		getCurrentMemory(throwable).ifPresent(memoryErrorException::setMemorySize);
		return memoryErrorException;
	}

	private Optional<Long> getCurrentMemory(Throwable throwable) {
		// Any throwable from parsing is swallowed so a malformed message never blocks the
		// conversion; a null message or a null extraction result gives an empty Optional.
		try {
			return Optional.ofNullable(throwable.getMessage())
					.map(PolarsMemoryExceptionHelper::extractMemoryLimitInfo)
					.map(OverMemoryLimitInfo::getTaskCurrentMemory);
		} catch (Throwable e) {
			return Optional.empty();
		}
	}
}
