/*
 * Root unchecked exception of the data-service family. It extends RuntimeException directly, so
 * unlike the RuntimeEngineException subclasses it carries no error code.
 */
package com.solberix.exception;

/**
 * Base of the data-service exceptions.
 */
public class DSException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public DSException() {
        super();
    }

    public DSException(String msg) {
        super(msg);
    }

    public DSException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public DSException(Throwable cause) {
        super(cause);
    }
}
