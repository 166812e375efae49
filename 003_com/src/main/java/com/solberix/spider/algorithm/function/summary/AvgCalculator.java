/*
 * Keeps a running sum and count for an average. merge adds another calculator's sum and count
 * through AggUtils.sum, and result divides the sum by the count through MathUtils.divide.
 */
package com.solberix.spider.algorithm.function.summary;

import com.solberix.calculator.OriginalCalculator;
import com.solberix.utils.AggUtils;
import com.solberix.utils.MathUtils;

public class AvgCalculator implements OriginalCalculator {

    /**
     * Starts from -Double.MAX_VALUE, the same start value that the array average uses for its sum
     * slots.
     */
    private double sum = -Double.MAX_VALUE;
    private double count = 0;

    private AvgCalculator() {
    }

    public AvgCalculator(double sum, double count) {
        this.sum = sum;
        this.count = count;
    }

    @Override
    public void merge(OriginalCalculator calculator) {
        // The argument must be an AvgCalculator, or the cast throws ClassCastException.
        AvgCalculator another = (AvgCalculator) calculator;
        sum = AggUtils.sum(sum, another.sum);
        count = AggUtils.sum(count, another.count);
    }

    @Override
    public AvgCalculator create() {
        return new AvgCalculator();
    }

    @Override
    public double result() {
        return MathUtils.divide(sum, count);
    }
}
