/*
 * Unchecked exception with a message and an optional cause, extended by the over-memory retry
 * exception.
 */
package com.solberix.adapt.polars.impl.write.error;

public class PolarsExecutorRetryException extends RuntimeException {

    public PolarsExecutorRetryException(String message) {
        super(message);
    }

    public PolarsExecutorRetryException(String message, Throwable cause) {
        super(message, cause);
    }
}
