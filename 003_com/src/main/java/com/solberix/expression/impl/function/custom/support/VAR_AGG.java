package com.solberix.expression.impl.function.custom.support;

import java.util.Arrays;

/**
 * VAR_AGG(values): the population variance of the numbers; null when there are none.
 */
public class VAR_AGG extends AbstractBIFunction {

    @Override
    protected Object run0(Object[] args) {
        return variance(numbers(args));
    }

    /**
     * Population variance; null when there are no numbers.
     */
    static Double variance(double[] numbers) {
        if (numbers.length == 0) {
            return null;
        }
        double mean = Arrays.stream(numbers).average().getAsDouble();
        return Arrays.stream(numbers).map(n -> (n - mean) * (n - mean)).sum() / numbers.length;
    }

    @Override
    public String getName() {
        return "VAR_AGG";
    }
}
