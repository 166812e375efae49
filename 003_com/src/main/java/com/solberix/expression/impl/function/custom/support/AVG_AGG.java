package com.solberix.expression.impl.function.custom.support;

import java.util.Arrays;

/**
 * AVG_AGG(values): the mean of the numbers; null when there are none.
 */
public class AVG_AGG extends AbstractBIFunction {

    @Override
    protected Object run0(Object[] args) {
        double[] numbers = numbers(args);
        return numbers.length == 0 ? null : Arrays.stream(numbers).average().getAsDouble();
    }

    @Override
    public String getName() {
        return "AVG_AGG";
    }
}
