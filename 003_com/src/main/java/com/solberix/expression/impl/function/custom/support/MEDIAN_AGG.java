package com.solberix.expression.impl.function.custom.support;

import java.util.Arrays;

/**
 * MEDIAN_AGG(values): the middle number, or the mean of the two middle ones; null when there are none.
 */
public class MEDIAN_AGG extends AbstractBIFunction {

    @Override
    protected Object run0(Object[] args) {
        double[] numbers = numbers(args);
        if (numbers.length == 0) {
            return null;
        }
        Arrays.sort(numbers);
        int middle = numbers.length / 2;
        return numbers.length % 2 == 1 ? numbers[middle] : (numbers[middle - 1] + numbers[middle]) / 2;
    }

    @Override
    public String getName() {
        return "MEDIAN_AGG";
    }
}
