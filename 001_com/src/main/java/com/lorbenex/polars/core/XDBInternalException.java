/*
 * Unchecked exception with four pass-through constructors; TableIO throws it when an output stream
 * registration or release does not match.
 */
package com.lorbenex.polars.core;

public class XDBInternalException extends RuntimeException {
    public XDBInternalException() {
    }

    public XDBInternalException(String message) {
        super(message);
    }

    public XDBInternalException(String message, Throwable cause) {
        super(message, cause);
    }

    public XDBInternalException(Throwable cause) {
        super(cause);
    }
}
