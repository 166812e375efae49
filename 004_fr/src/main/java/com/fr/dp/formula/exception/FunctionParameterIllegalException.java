/*
 * Unchecked error for illegal function parameters; with a cause, the message goes through
 * String.format with no arguments.
 */
package com.fr.dp.formula.exception;

public class FunctionParameterIllegalException extends ExpressionException {
    public FunctionParameterIllegalException() {
    }

    public FunctionParameterIllegalException(String message) {
        super(message);
    }

    public FunctionParameterIllegalException(Throwable cause, String message) {
        super(cause, message);
    }
}
