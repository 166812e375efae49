/*
 * Unchecked base error for a statement that failed to run; each constructor passes its message and
 * cause straight to RuntimeException.
 */
package com.lorbenex.polars.model;

/**
 * A statement could not be executed.
 */
public class StatementExecutionException extends RuntimeException {

    public StatementExecutionException() {
        super();
    }

    public StatementExecutionException(String message) {
        super(message);
    }

    public StatementExecutionException(Throwable cause) {
        super(cause);
    }

    public StatementExecutionException(String message, Throwable cause) {
        super(message, cause);
    }
}
