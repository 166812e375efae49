package com.solberix.exception;

/**
 * Thrown when the engine meets a feature, type or argument it does not support.
 */
public class UnsupportedEngineException extends RuntimeEngineException {

    private static final long serialVersionUID = 1L;

    public UnsupportedEngineException() {
        super();
    }

    public UnsupportedEngineException(String msg) {
        super(msg);
    }

    public UnsupportedEngineException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public UnsupportedEngineException(Throwable cause) {
        super(cause);
    }
}
