/*
 * General unchecked engine exception. Through RuntimeEngineException it has an error code that
 * starts at ErrorCodeConstant.NULL_CODE and can be set after construction.
 */
package com.solberix.exception;

/**
 * General unchecked exception of the engine.
 */
public class EngineException extends RuntimeEngineException {

    private static final long serialVersionUID = 1L;

    public EngineException() {
        super();
    }

    public EngineException(String msg) {
        super(msg);
    }

    public EngineException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public EngineException(Throwable cause) {
        super(cause);
    }
}
