package com.solberix.expression.impl.function.custom.support;


/**
 * STDEV_AGG(values): the population standard deviation of the numbers; null when there are none.
 */
public class STDEV_AGG extends AbstractBIFunction {

    @Override
    protected Object run0(Object[] args) {
        Double variance = VAR_AGG.variance(numbers(args));
        return variance == null ? null : Math.sqrt(variance);
    }

    @Override
    public String getName() {
        return "STDEV_AGG";
    }
}
