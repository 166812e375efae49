/*
 * Unchecked engine exception for an operation stopped before it finished. Unlike
 * DSInterruptedException it belongs to the RuntimeEngineException family, so it carries an error
 * code that stays NULL_CODE until set.
 */
package com.solberix.exception;

/**
 * An operation was interrupted before it finished.
 */
public class OperationInterruptedException extends RuntimeEngineException {

    private static final long serialVersionUID = 1L;

    public OperationInterruptedException() {
        super();
    }

    public OperationInterruptedException(String msg) {
        super(msg);
    }

    public OperationInterruptedException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public OperationInterruptedException(Throwable cause) {
        super(cause);
    }
}
