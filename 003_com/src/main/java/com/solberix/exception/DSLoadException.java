/*
 * Unchecked data-service exception for a failed load into the engine. Each constructor hands its
 * message and cause straight to DSException and adds no state.
 */
package com.solberix.exception;

/**
 * Loading data into the engine failed.
 */
public class DSLoadException extends DSException {

    private static final long serialVersionUID = 1L;

    public DSLoadException() {
        super();
    }

    public DSLoadException(String msg) {
        super(msg);
    }

    public DSLoadException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public DSLoadException(Throwable cause) {
        super(cause);
    }
}
