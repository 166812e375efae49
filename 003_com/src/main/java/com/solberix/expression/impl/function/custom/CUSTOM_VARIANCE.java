package com.solberix.expression.impl.function.custom;

import com.solberix.expression.impl.function.custom.support.AbstractBIFunction;

/**
 * CUSTOM_VARIANCE(sum, count, sumOfSquares): the population variance from pre-aggregated parts;
 * null when the count is 0.
 */
public class CUSTOM_VARIANCE extends AbstractBIFunction {

    @Override
    protected Object run0(Object[] args) {
        return variance(numbers(args));
    }

    static Double variance(double[] numbers) {
        double sum = numbers[0];
        double count = numbers[1];
        double sumSquare = numbers[2];
        if (count == 0) {
            return null;
        }
        double mean = sum / count;
        // Rounding can leave a tiny negative value for equal inputs.
        return Math.max(0d, sumSquare / count - mean * mean);
    }

    @Override
    public String getName() {
        return "CUSTOM_VARIANCE";
    }
}
