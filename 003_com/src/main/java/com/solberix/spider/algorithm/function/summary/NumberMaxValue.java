/*
 * Tracks the largest value of a double column, starting from -Double.MAX_VALUE. Map and reduce
 * steps both fold the value read into it with AggUtils.max, so reduce input is a partial maximum.
 */
package com.solberix.spider.algorithm.function.summary;

import com.solberix.api.model.ColReadService;
import com.solberix.spider.algorithm.function.summary.utils.SummaryCalculateMemory;
import com.solberix.utils.AggUtils;

public class NumberMaxValue extends NumberSummaryValue {
    public NumberMaxValue() {
    }

    private double value = -Double.MAX_VALUE;

    @Override
    public void mapAccept(ColReadService colReadService, int rowIndex) {
        value = AggUtils.max(colReadService.getDoubleDetailValue(rowIndex), value);
    }

    @Override
    public void reduceAccept(ColReadService colReadService, int rowIndex) {
        value = AggUtils.max(colReadService.getDoubleDetailValue(rowIndex), value);
    }

    @Override
    public double getDouble() {
        return value;
    }

    @Override
    public SummaryValue copyWith(int groupNumber) {
        // Fewer groups get more slots. For example, 5 groups use NumberArrayMaxValue with 1024
        // slots, 200 groups use 8, and 1024 or more use this single-value form.
        if (groupNumber < 8) {
            return new NumberArrayMaxValue(1024);
        } else if (groupNumber < 128) {
            return new NumberArrayMaxValue(64);
        } else if (groupNumber < 1024) {
            return new NumberArrayMaxValue(8);
        }
        return new NumberMaxValue();
    }

    public static int BASIC_BYTES = SummaryCalculateMemory.simpleBasic(1);

    @Override
    public int getBasicBytes() {
        return BASIC_BYTES;
    }
}
