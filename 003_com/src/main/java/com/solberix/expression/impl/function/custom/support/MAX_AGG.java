package com.solberix.expression.impl.function.custom.support;

import java.util.Arrays;

/**
 * MAX_AGG(values): the largest number; null when there are none.
 */
public class MAX_AGG extends AbstractBIFunction {

    @Override
    protected Object run0(Object[] args) {
        double[] numbers = numbers(args);
        return numbers.length == 0 ? null : Arrays.stream(numbers).max().getAsDouble();
    }

    @Override
    public String getName() {
        return "MAX_AGG";
    }
}
