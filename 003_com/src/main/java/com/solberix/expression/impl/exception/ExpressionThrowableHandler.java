package com.solberix.expression.impl.exception;

/**
 * Inspects a throwable raised while evaluating an expression function.
 */
public class ExpressionThrowableHandler {

    private final Throwable throwable;

    private ExpressionThrowableHandler(Throwable throwable) {
        this.throwable = throwable;
    }

    public static ExpressionThrowableHandler newInstance(Throwable throwable) {
        return new ExpressionThrowableHandler(throwable);
    }

    /**
     * Whether the throwable, or any throwable in its cause chain, is an IllegalArgumentException.
     */
    public boolean courseByIllegalArgument() {
        Throwable t = throwable;
        while (t != null) {
            if (t instanceof IllegalArgumentException) {
                return true;
            }
            if (t.getCause() == t) {
                break;
            }
            t = t.getCause();
        }
        return false;
    }
}
