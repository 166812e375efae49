/*
 * Unchecked engine exception for an operation that ran too long. It is not
 * java.util.concurrent.TimeoutException, which is checked, so imports must pick the intended one.
 */
package com.solberix.exception;

/**
 * An engine operation took longer than allowed.
 */
public class TimeoutException extends RuntimeEngineException {

    private static final long serialVersionUID = 1L;

    public TimeoutException() {
        super();
    }

    public TimeoutException(String msg) {
        super(msg);
    }

    public TimeoutException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public TimeoutException(Throwable cause) {
        super(cause);
    }
}
