package com.fr.stable.exception;

/**
 * Failure of a formula function.
 */
public class FormulaException extends Exception {

    private static final long serialVersionUID = 1L;

    public FormulaException() {
    }

    public FormulaException(String message) {
        super(message);
    }

    public FormulaException(String message, Throwable cause) {
        super(message, cause);
    }

    public FormulaException(Throwable cause) {
        super(cause);
    }
}
