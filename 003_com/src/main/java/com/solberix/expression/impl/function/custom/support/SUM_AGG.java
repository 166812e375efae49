/*
 * Adds up the numbers among the flattened arguments, with booleans as 1 and 0; with no numbers the
 * result is 0.0, not null.
 */
package com.solberix.expression.impl.function.custom.support;


/**
 * SUM_AGG(values): the sum of the numbers.
 */
public class SUM_AGG extends AbstractBIFunction {

    @Override
    protected Object run0(Object[] args) {
        return java.util.Arrays.stream(numbers(args)).sum();
    }

    @Override
    public String getName() {
        return "SUM_AGG";
    }
}
