package com.solberix.expression.impl.function.custom;

import com.solberix.expression.impl.function.custom.support.AbstractBIFunction;

/**
 * CUSTOM_STANDARDDEVAITION(sum, count, sumOfSquares): the population standard deviation from
 * pre-aggregated parts; null when the count is 0.
 */
public class CUSTOM_STANDARDDEVAITION extends AbstractBIFunction {

    @Override
    protected Object run0(Object[] args) {
        Double variance = CUSTOM_VARIANCE.variance(numbers(args));
        return variance == null ? null : Math.sqrt(variance);
    }

    @Override
    public String getName() {
        return "CUSTOM_STANDARDDEVAITION";
    }
}
