/*
 * Converts Polars failures whose message reports an IllegalStateException map threshold into an
 * OutOfMaxSizeException carrying the result set row limit, read from the system config at the time
 * of handling.
 */
package com.solberix.adapt.exception;

import com.solberix.config.SystemConfigManager;
import com.solberix.exception.OutOfMaxSizeException;
import com.solberix.exception.handler.EngineExceptionHandler;

public class PolarsMapThresholdExceptionHandler implements EngineExceptionHandler {

	@Override
	public boolean match(Throwable throwable) {
		return throwable.getMessage() != null
				&& throwable.getMessage().contains("java.lang.IllegalStateException: map threshold");
	}

	@Override
	public RuntimeException handle(Throwable throwable) {
		return new OutOfMaxSizeException(throwable, SystemConfigManager.getSystemConfig().getResultSetRowLimit());
	}
}
