/*
 * A separate XDBInternalException type whose four constructors just forward message and cause, so
 * callers can catch it on its own.
 */
package com.lorbenex.polars.core;

public class RouterInterruptException extends XDBInternalException {
    public RouterInterruptException() {
        super();
    }

    public RouterInterruptException(String message) {
        super(message);
    }

    public RouterInterruptException(String message, Throwable cause) {
        super(message, cause);
    }

    public RouterInterruptException(Throwable cause) {
        super(cause);
    }
}
