package com.solberix.common.exception;

/**
 * Checked exception of the engine services; callers must handle or declare it.
 */
public class FineEngineException extends Exception {

    private static final long serialVersionUID = 1L;

    public FineEngineException() {
        super();
    }

    public FineEngineException(String message) {
        super(message);
    }

    public FineEngineException(String message, Throwable cause) {
        super(message, cause);
    }

    public FineEngineException(Throwable cause) {
        super(cause);
    }
}
