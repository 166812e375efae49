/*
 * Checked exception for a failed formula computation, offering the four usual Exception
 * constructors for message and cause.
 */
package com.fr.stable;

/**
 * Failure while computing a formula.
 */
public class UtilEvalError extends Exception {

    private static final long serialVersionUID = 1L;

    public UtilEvalError() {
    }

    public UtilEvalError(String message) {
        super(message);
    }

    public UtilEvalError(String message, Throwable cause) {
        super(message, cause);
    }

    public UtilEvalError(Throwable cause) {
        super(cause);
    }
}
