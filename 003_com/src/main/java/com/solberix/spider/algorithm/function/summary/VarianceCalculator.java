/*
 * Holds variance totals apart from any summary value. merge adds another calculator's totals,
 * addDouble folds in a single value, and result turns the totals into a variance.
 */
package com.solberix.spider.algorithm.function.summary;

import com.solberix.calculator.OriginalCalculator;
import com.solberix.utils.AggUtils;
import com.solberix.utils.MathUtils;
import com.solberix.utils.data.NullUtils;

/**
 * 方差
 * <p>
 * 只保存平方和、和与计数三个值，结果为 squareSum/count - sum²/count²。
 */
public class VarianceCalculator implements OriginalCalculator {

    protected double squareSum = -Double.MAX_VALUE;
    protected double sum = -Double.MAX_VALUE;
    protected double count = 0;

    protected VarianceCalculator() {

    }

    public VarianceCalculator(double squareSum, double sum, double count) {
        this.squareSum = squareSum;
        this.sum = sum;
        this.count = count;
    }


    @Override
    public void merge(OriginalCalculator calculator) {
        // The argument must be a VarianceCalculator or a subclass of it, or the cast throws
        // ClassCastException.
        VarianceCalculator summaryValue = (VarianceCalculator) calculator;
        this.squareSum = AggUtils.sum(squareSum, summaryValue.squareSum);
        this.sum = AggUtils.sum(sum, summaryValue.sum);
        this.count = AggUtils.sum(count, summaryValue.count);
    }

    public void addDouble(double val) {
        double square = MathUtils.square(val);
        squareSum = AggUtils.sum(square, squareSum);
        sum = AggUtils.sum(sum, val);
        // A null value is still passed to both sums, but it does not raise the count.
        if (!NullUtils.isNull(val)) {
            count += 1;
        }
    }

    @Override
    public VarianceCalculator create() {
        return new VarianceCalculator();
    }

    @Override
    public double result() {
        // Values 2 and 4 give totals of 20, 6 and 2, so the result is 10 − 9 = 1.
        return MathUtils.minus(MathUtils.divide(squareSum, count), MathUtils.divide(MathUtils.square(sum), MathUtils.square(count)));
    }
}
