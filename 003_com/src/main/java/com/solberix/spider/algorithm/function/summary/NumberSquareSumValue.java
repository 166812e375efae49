/*
 * Sums the squares of a double column into one double seeded with -Double.MAX_VALUE. Map steps
 * square each value first. Reduce steps add the value read unsquared, taking it as a partial
 * square sum.
 */
package com.solberix.spider.algorithm.function.summary;

import com.solberix.api.model.ColReadService;
import com.solberix.spider.algorithm.function.summary.utils.SummaryCalculateMemory;
import com.solberix.utils.AggUtils;
import com.solberix.utils.MathUtils;

public class NumberSquareSumValue extends NumberSummaryValue {

    private double value = -Double.MAX_VALUE;

    public NumberSquareSumValue() {
    }

    @Override
    public void mapAccept(ColReadService colReadService, int rowIndex) {
        this.value = AggUtils.sum(value, MathUtils.square(colReadService.getDoubleDetailValue(rowIndex)));
    }

    @Override
    public void reduceAccept(ColReadService colReadService, int rowIndex) {
        this.value = AggUtils.sum(value, colReadService.getDoubleDetailValue(rowIndex));
    }

    @Override
    public double getDouble() {
        return value;
    }

    @Override
    public SummaryValue copyWith(int groupNumber) {
        // The slot-array form is picked by group count. For example, 3 groups give 1024 slots, 50
        // give 64, 600 give 8, and 1024 or more stay single.
        if (groupNumber < 8) {
            return new NumberArraySquareSumValue(1024);
        } else if (groupNumber < 128) {
            return new NumberArraySquareSumValue(64);
        } else if (groupNumber < 1024) {
            return new NumberArraySquareSumValue(8);
        }
        return new NumberSquareSumValue();
    }

    public static int BASIC_BYTES = SummaryCalculateMemory.simpleBasic(1);

    @Override
    public int getBasicBytes() {
        return BASIC_BYTES;
    }
}
