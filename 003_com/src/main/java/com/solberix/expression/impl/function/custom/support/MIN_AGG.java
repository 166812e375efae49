package com.solberix.expression.impl.function.custom.support;

import java.util.Arrays;

/**
 * MIN_AGG(values): the smallest number; null when there are none.
 */
public class MIN_AGG extends AbstractBIFunction {

    @Override
    protected Object run0(Object[] args) {
        double[] numbers = numbers(args);
        return numbers.length == 0 ? null : Arrays.stream(numbers).min().getAsDouble();
    }

    @Override
    public String getName() {
        return "MIN_AGG";
    }
}
