/*
 * Tracks a maximum of doubles spread over slots chosen by row & mod. Both phases fold the row's
 * double value into its slot with AggUtils.max, and getDouble takes the same maximum across all
 * slots.
 */
package com.solberix.spider.algorithm.function.summary;

import com.solberix.api.model.ColReadService;
import com.solberix.utils.AggUtils;

import java.util.Arrays;

public class NumberArrayMaxValue extends NumberSummaryValue {


    private double[] values;
    private int mod;

    private NumberArrayMaxValue() {
    }


    public NumberArrayMaxValue(int size) {
        // With size 4, mod is 3, so rows 2 and 6 share slot 2.
        mod = size - 1;
        values = new double[size];
        // Slots start at -Double.MAX_VALUE, so with no accepted rows getDouble folds only these
        // starting values.
        Arrays.fill(values, -Double.MAX_VALUE);
    }


    @Override
    public void mapAccept(ColReadService service, int row) {
        double delta = service.getDoubleDetailValue(row);
        values[row & mod] = AggUtils.max(values[row & mod], delta);
    }


    @Override
    public void reduceAccept(ColReadService service, int row) {
        double delta = service.getDoubleDetailValue(row);
        values[row & mod] = AggUtils.max(values[row & mod], delta);
    }


    @Override
    public double getDouble() {
        double sum = -Double.MAX_VALUE;
        for (double d : values) {
            sum = AggUtils.max(sum, d);
        }
        return sum;
    }


    @Override
    public int getBasicBytes() {
        return NumberMaxValue.BASIC_BYTES;
    }
}
