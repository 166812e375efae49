package com.solberix.expression.impl.creator;

/**
 * Operators with one operand, by the function name the formula parser gives their nodes.
 */
public enum OneOperatorFunction {
    /**
     * Unary minus, as in -2.
     */
    UMINUS("UMinus");

    private final String name;

    OneOperatorFunction(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
