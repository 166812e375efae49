/*
 * Reuses VarianceCalculator's totals and merging, and returns the square root of the variance as
 * its result.
 */
package com.solberix.spider.algorithm.function.summary;

import com.solberix.utils.MathUtils;

public class StandardDeviationCalculator extends VarianceCalculator {

    private StandardDeviationCalculator() {

    }

    public StandardDeviationCalculator(double squareSum, double sum, double count) {
        super(squareSum, sum, count);
    }

    /**
     * Returns an empty instance, so merges start from VarianceCalculator's initial totals.
     */
    @Override
    public StandardDeviationCalculator create() {
        return new StandardDeviationCalculator();
    }

    @Override
    public double result() {
        return MathUtils.sqrt(super.result());
    }
}
