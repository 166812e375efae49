/*
 * Gathers the sum of squares, the sum and the non-null count of a double column in three parallel
 * slot arrays indexed by row & mod. On read it folds each array into one stat and computes the
 * variance from them. Map steps read raw values, while reduce steps read NumberVarianceValue
 * partials from the read service and add their three fields. get and getCalculator hand the folded
 * stats to a single-slot value or a calculator, and the standard deviation subclass reuses the
 * same stat methods.
 */
package com.solberix.spider.algorithm.function.summary;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.api.model.ColReadService;
import com.solberix.calculator.OriginalSummary;
import com.solberix.constant.Type;
import com.solberix.spider.model.MultiColumnar;
import com.solberix.utils.AggUtils;
import com.solberix.utils.MathUtils;
import com.solberix.utils.data.NullUtils;

import java.util.Arrays;

public class NumberArrayVarianceValue extends AbstractSummaryValue implements OriginalSummary {
    private double[] squareSum;
    private double[] sum;
    private double[] count;
    private int mod;

    /**
     * Protected so the no-argument constructor of NumberArrayStandardDeviationValue can call it.
     */
    protected NumberArrayVarianceValue() {
    }

    public NumberArrayVarianceValue(int size) {
        squareSum = new double[size];
        Arrays.fill(squareSum, -Double.MAX_VALUE);
        sum = new double[size];
        Arrays.fill(sum, -Double.MAX_VALUE);
        count = new double[size];
        Arrays.fill(count, (double) 0L);
        this.mod = size - 1;
    }

    @Override
    public void mapAccept(ColReadService readService, int row) {
        double delta = readService.getDoubleDetailValue(row);
        squareSum[row & mod] = AggUtils.sum(squareSum[row & mod], MathUtils.square(delta));
        sum[row & mod] = AggUtils.sum(sum[row & mod], delta);
        // Only non-null values add to the count, which is the divisor in getDouble.
        count[row & mod] = AggUtils.sum(count[row & mod], NullUtils.isNull(delta) ? 0 : 1);
    }

    @Override
    public void reduceAccept(ColReadService readService, int row) {
        // The read service must implement SummaryValueReadable and return a NumberVarianceValue
        // for this row, or the casts throw ClassCastException.
        NumberVarianceValue value = (NumberVarianceValue) ((SummaryValueReadable) readService).getSummaryValue(row);
        squareSum[row & mod] = AggUtils.sum(squareSum[row & mod], value.squareSum);
        sum[row & mod] = AggUtils.sum(sum[row & mod], value.sum);
        count[row & mod] = AggUtils.sum(count[row & mod], value.count);
    }

    @Override
    public double getDouble() {
        // Computes squareSum/count minus sum squared over count squared. Stats 14, 6 and 3 (values
        // 1, 2, 3) give 14/3 - 36/9, about 0.667.
        return MathUtils.minus(MathUtils.divide(squareSumStat(), countStat()),
                MathUtils.divide(MathUtils.square(sumStat()), MathUtils.square(countStat())));
    }

    @Override
    public Columnar createEmptyColumnar(Type type) {
        return MultiColumnar.empty(type);
    }

    @Override
    public SummaryValue get() {
        return new NumberVarianceValue(squareSumStat(), sumStat(), countStat());
    }

    double squareSumStat() {
        double v = -Double.MAX_VALUE;
        for (double d : squareSum) {
            v = AggUtils.sum(v, d);
        }
        return v;
    }

    double sumStat() {
        double v = -Double.MAX_VALUE;
        for (double d : sum) {
            v = AggUtils.sum(v, d);
        }
        return v;
    }

    double countStat() {
        double v = 0;
        for (double d : count) {
            v = AggUtils.sum(v, d);
        }
        return v;
    }

    @Override
    public VarianceCalculator getCalculator() {
        return new VarianceCalculator(squareSumStat(), sumStat(), countStat());
    }

    @Override
    public int getBasicBytes() {
        return NumberVarianceValue.BASIC_BYTES;
    }


}
