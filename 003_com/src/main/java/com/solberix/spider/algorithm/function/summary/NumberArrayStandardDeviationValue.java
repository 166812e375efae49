/*
 * Computes a standard deviation as the square root of the variance that NumberArrayVarianceValue
 * builds from its slot arrays. Collapsing with get returns a NumberStandardDeviationValue, so the
 * single-slot result keeps the square root.
 */
package com.solberix.spider.algorithm.function.summary;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.constant.Type;
import com.solberix.spider.model.MultiColumnar;
import com.solberix.utils.MathUtils;

public class NumberArrayStandardDeviationValue extends NumberArrayVarianceValue {
    private NumberArrayStandardDeviationValue() {
    }

    public NumberArrayStandardDeviationValue(int size) {
        super(size);
    }

    @Override
    public double getDouble() {
        return MathUtils.sqrt(super.getDouble());
    }

    @Override
    public SummaryValue get() {
        return new NumberStandardDeviationValue(squareSumStat(), sumStat(), countStat());
    }

    @Override
    public Columnar createEmptyColumnar(Type type) {
        return MultiColumnar.empty(type);
    }

    @Override
    public StandardDeviationCalculator getCalculator() {
        // Built from the three stats folded over every slot, not from any one slot.
        return new StandardDeviationCalculator(squareSumStat(), sumStat(), countStat());
    }


}
