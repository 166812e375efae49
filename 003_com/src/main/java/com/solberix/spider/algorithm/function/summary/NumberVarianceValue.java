/*
 * Accumulates a numeric variance per group as three running totals: a sum of squares, a sum of
 * values and a count of non-null values. mapAccept fills these totals row by row, and reduceAccept
 * adds in the totals of another partial instance. Because partials combine by plain addition,
 * getDouble works after any mix of map and reduce steps, and getCalculator passes the same totals
 * on to a VarianceCalculator.
 */
package com.solberix.spider.algorithm.function.summary;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.api.model.ColReadService;
import com.solberix.calculator.OriginalSummary;
import com.solberix.constant.Type;
import com.solberix.spider.algorithm.function.summary.utils.SummaryCalculateMemory;
import com.solberix.spider.model.MultiColumnar;
import com.solberix.utils.AggUtils;
import com.solberix.utils.MathUtils;
import com.solberix.utils.data.NullUtils;

/**
 * 方差
 * <p>
 * 汇总时只保存平方和、和与计数三个值，结果为 squareSum/count - sum²/count²。
 */
public class NumberVarianceValue extends AbstractSummaryValue implements OriginalSummary {
    /**
     * The three totals start at the same values as VarianceCalculator's fields, so getCalculator
     * can pass them through unchanged.
     */
    double squareSum = -Double.MAX_VALUE;
    double sum = -Double.MAX_VALUE;
    double count = 0;

    public NumberVarianceValue(double squareSum, double sum, double count) {
        this.squareSum = squareSum;
        this.sum = sum;
        this.count = count;
    }

    public NumberVarianceValue() {
    }

    @Override
    public void mapAccept(ColReadService readService, int row) {
        double delta = readService.getDoubleDetailValue(row);
        this.squareSum = AggUtils.sum(squareSum, MathUtils.square(delta));
        this.sum = AggUtils.sum(sum, delta);
        // Only a non-null input raises the count, and a null row adds 0 to it.
        this.count = AggUtils.sum(count, NullUtils.isNull(delta) ? 0.0 : 1.0);
    }

    @Override
    public void reduceAccept(ColReadService readService, int row) {
        // The reader must also implement SummaryValueReadable and hold a NumberVarianceValue at
        // this row, or one of the casts throws ClassCastException.
        NumberVarianceValue summaryValue = (NumberVarianceValue) ((SummaryValueReadable) readService).getSummaryValue(row);
        this.squareSum = AggUtils.sum(squareSum, summaryValue.squareSum);
        this.sum = AggUtils.sum(sum, summaryValue.sum);
        this.count = AggUtils.sum(count, summaryValue.count);
    }

    @Override
    public double getDouble() {
        // Totals of 14, 6 and 3 (values 1, 2 and 3) give 14/3 − 36/9 ≈ 0.667.
        return MathUtils.minus(MathUtils.divide(squareSum, count), MathUtils.divide(MathUtils.square(sum), MathUtils.square(count)));

    }

    @Override
    public Columnar createEmptyColumnar(Type type) {
        return MultiColumnar.empty(type);
    }

    @Override
    public SummaryValue copyWith(int groupCount) {
        // Returns a fresh, empty value picked by group count: 5 groups gives an array variant
        // built with 1024, 100 groups one built with 64, 500 one built with 8, and 1024 or more a
        // plain NumberVarianceValue.
        if (groupCount < 8) {
            return new NumberArrayVarianceValue(1024);
        }
        if (groupCount < 128) {
            return new NumberArrayVarianceValue(64);
        }
        if (groupCount < 1024) {
            return new NumberArrayVarianceValue(8);
        }
        return new NumberVarianceValue();
    }

    @Override
    public VarianceCalculator getCalculator() {
        return new VarianceCalculator(squareSum, sum, count);
    }

    public static int BASIC_BYTES = SummaryCalculateMemory.simpleBasic(3);

    @Override
    public int getBasicBytes() {
        return BASIC_BYTES;
    }

}
