/*
 * Unchecked exception that DictionaryExceededLimitPolicy returns, wrapping the original error,
 * after converting dictionary columns.
 */
package com.solberix.adapt.polars.impl.write.error;

public class PolarsDispatcherRetryException extends RuntimeException {

    public PolarsDispatcherRetryException(Throwable cause) {
        super(cause);
    }

    public PolarsDispatcherRetryException(String message) {
        super(message);
    }

    public PolarsDispatcherRetryException(String message, Throwable cause) {
        super(message, cause);
    }
}
