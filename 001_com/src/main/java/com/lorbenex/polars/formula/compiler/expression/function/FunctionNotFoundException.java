/*
 * Unchecked exception thrown when a function name has no registered class.
 */
package com.lorbenex.polars.formula.compiler.expression.function;

public final class FunctionNotFoundException extends RuntimeException {
    public FunctionNotFoundException(String message) {
        super(message);
    }
}
