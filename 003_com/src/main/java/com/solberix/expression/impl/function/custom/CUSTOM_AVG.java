package com.solberix.expression.impl.function.custom;

import com.solberix.expression.impl.function.custom.support.AbstractBIFunction;

/**
 * CUSTOM_AVG(sum, count): the mean from a pre-aggregated sum and count; null when the count is 0.
 */
public class CUSTOM_AVG extends AbstractBIFunction {

    @Override
    protected Object run0(Object[] args) {
        double[] numbers = numbers(args);
        double sum = numbers[0];
        double count = numbers[1];
        return count == 0 ? null : sum / count;
    }

    @Override
    public String getName() {
        return "CUSTOM_AVG";
    }
}
