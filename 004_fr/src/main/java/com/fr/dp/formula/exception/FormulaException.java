/*
 * Unchecked formula error; the cause-taking constructor passes its message through String.format
 * with no arguments.
 */
package com.fr.dp.formula.exception;

public class FormulaException extends ExpressionException {

    public FormulaException() {
    }

    public FormulaException(String message) {
        super(message);
    }

    public FormulaException(Throwable cause, String message) {
        super(cause, message);
    }
}
