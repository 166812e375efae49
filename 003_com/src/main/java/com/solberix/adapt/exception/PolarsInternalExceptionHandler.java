/*
 * Handles failed server query tasks: after logging the full error, it returns a
 * FinePolarsRuntimeException whose message keeps only the first line and the lines containing
 * Caused by.
 */
package com.solberix.adapt.exception;

import com.solberix.exception.handler.EngineExceptionHandler;
import com.fr.log.FineLoggerFactory;

import java.util.Arrays;

@SuppressWarnings("unused")
public class PolarsInternalExceptionHandler implements EngineExceptionHandler {

	@Override
	public boolean match(Throwable throwable) {
		return throwable.getMessage() != null
				&& throwable.getMessage().contains("INTERNAL: query task from server failed !");
	}

	@Override
	public RuntimeException handle(Throwable throwable) {
		FineLoggerFactory.getLogger().error(throwable.getMessage(), throwable);
		return new FinePolarsRuntimeException(stackTraceFilter(throwable));
	}

	private String stackTraceFilter(Throwable throwable) {
		String totalMessage = throwable.getMessage();
		if (totalMessage == null) {
			return "no detail message";
		}
		// Split on the platform line separator; a message using other line endings stays one line
		// and is kept whole. E.g. "query failed", "at x", "Caused by: IOException" becomes "query
		// failed" followed by "Caused by: IOException".
		String[] messages = throwable.getMessage().split(System.lineSeparator());
		StringBuilder builder = new StringBuilder(messages[0]);
		Arrays.stream(throwable.getMessage().split(System.lineSeparator())).filter(message -> message.contains("Caused by"))
				.forEach(message -> {
					builder.append(System.lineSeparator()).append(message);
				});
		return builder.toString();
	}
}
