/*
 * Unchecked engine exception for a bad argument. It extends RuntimeEngineException, not
 * java.lang.IllegalArgumentException, so a catch of the latter misses it, and it keeps the
 * settable error code.
 */
package com.solberix.exception;

/**
 * An argument given to the engine is not valid.
 */
public class IllegalArgumentEngineException extends RuntimeEngineException {

    private static final long serialVersionUID = 1L;

    public IllegalArgumentEngineException() {
        super();
    }

    public IllegalArgumentEngineException(String msg) {
        super(msg);
    }

    public IllegalArgumentEngineException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public IllegalArgumentEngineException(Throwable cause) {
        super(cause);
    }
}
