/*
 * Unchecked exception that carries either an underlying cause or a plain message, adding nothing
 * else.
 */
package com.solberix.adapt.polars.exception;

public class PolarsEngineWrapException extends RuntimeException {

    public PolarsEngineWrapException(Throwable cause) {
        super(cause);
    }

    public PolarsEngineWrapException(String message) {
        super(message);
    }
}
