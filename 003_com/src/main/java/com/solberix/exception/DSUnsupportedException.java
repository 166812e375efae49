/*
 * Unchecked data-service exception for an unsupported request. It sits under DSException, not
 * under UnsupportedEngineException, so a catch of one does not catch the other.
 */
package com.solberix.exception;

/**
 * The data service does not support the request.
 */
public class DSUnsupportedException extends DSException {

    private static final long serialVersionUID = 1L;

    public DSUnsupportedException() {
        super();
    }

    public DSUnsupportedException(String msg) {
        super(msg);
    }

    public DSUnsupportedException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public DSUnsupportedException(Throwable cause) {
        super(cause);
    }
}
