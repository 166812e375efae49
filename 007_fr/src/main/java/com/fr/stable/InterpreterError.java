package com.fr.stable;

/**
 * A formula the interpreter cannot run (e.g. an unknown or forbidden function).
 */
public class InterpreterError extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public InterpreterError(String message) {
        super(message);
    }

    public InterpreterError(String message, Throwable cause) {
        super(message, cause);
    }
}
