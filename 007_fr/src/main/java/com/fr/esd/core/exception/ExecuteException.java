/*
 * Checked exception thrown when computing a cached value fails, carrying a message, an underlying
 * cause, or both.
 */
package com.fr.esd.core.exception;

/**
 * Computing a cached value failed.
 */
public class ExecuteException extends Exception {

    private static final long serialVersionUID = 1L;

    public ExecuteException(String message) {
        super(message);
    }

    public ExecuteException(String message, Throwable cause) {
        super(message, cause);
    }

    public ExecuteException(Throwable cause) {
        super(cause);
    }
}
