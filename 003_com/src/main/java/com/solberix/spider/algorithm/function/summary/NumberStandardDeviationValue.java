/*
 * Reports the square root of the variance that NumberVarianceValue computes from its inherited
 * squareSum, sum and count. copyWith picks a slot-array standard deviation form by group count,
 * and getCalculator passes the same three fields on.
 */
package com.solberix.spider.algorithm.function.summary;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.constant.Type;
import com.solberix.spider.model.MultiColumnar;
import com.solberix.utils.MathUtils;

public class NumberStandardDeviationValue extends NumberVarianceValue {
    public NumberStandardDeviationValue(double squareSum, double sum, double count) {
        // NumberArrayStandardDeviationValue.get uses this constructor to carry its folded stats.
        super(squareSum, sum, count);
    }


    public NumberStandardDeviationValue() {
    }

    @Override
    public double getDouble() {
        return MathUtils.sqrt(super.getDouble());
    }

    @Override
    public Columnar createEmptyColumnar(Type type) {
        return MultiColumnar.empty(type);
    }

    @Override
    public SummaryValue copyWith(int groupNumber) {
        // Under 8 groups this uses 1024 slots, under 128 uses 64 and under 1024 uses 8. Otherwise
        // it returns a new empty single value.
        if (groupNumber < 8) {
            return new NumberArrayStandardDeviationValue(1024);
        } else if (groupNumber < 128) {
            return new NumberArrayStandardDeviationValue(64);
        } else if (groupNumber < 1024) {
            return new NumberArrayStandardDeviationValue(8);
        }
        return new NumberStandardDeviationValue();
    }

    @Override
    public StandardDeviationCalculator getCalculator() {
        return new StandardDeviationCalculator(squareSum, sum, count);
    }


}
