/*
 * Unchecked exception for formula errors. The varargs constructors build their message with
 * String.format, so any message routed through them is read as a format pattern.
 */
package com.fr.dp.formula.exception;

public class ExpressionException extends RuntimeException {
    public ExpressionException() {
        super();
    }

    public ExpressionException(String message) {
        super(message);
    }

    /**
     * Example: ("bad %s", "x") gives the message "bad x".
     */
    public ExpressionException(String formatMessage, Object... objects) {
        super(String.format(formatMessage, objects));
    }

    public ExpressionException(Throwable throwable, String formatMessage, Object... objects) {
        super(String.format(formatMessage, objects), throwable);
    }

    public ExpressionException(String message, Throwable cause) {
        super(message, cause);
    }
}
