/*
 * Sums a double column in several slots and adds the slots together on read. Each row goes to slot
 * rowIndex & mod. Map and reduce steps both add the value read, so reduce input is taken as
 * partial sums.
 */
package com.solberix.spider.algorithm.function.summary;

import com.solberix.api.model.ColReadService;
import com.solberix.utils.AggUtils;

import java.util.Arrays;

public class NumberArraySumValue extends NumberSummaryValue {
    private double[] values;
    private int mod;

    private NumberArraySumValue() {

    }

    public NumberArraySumValue(int size) {
        // size must be a power of two: NumberSumValue.copyWith passes 1024, 64 or 8, giving masks
        // 1023, 63 or 7.
        this.mod = size - 1;
        values = new double[size];
        Arrays.fill(values, -Double.MAX_VALUE);
    }


    @Override
    public void mapAccept(ColReadService colReadService, int rowIndex) {
        double delta = colReadService.getDoubleDetailValue(rowIndex);
        values[rowIndex & mod] = AggUtils.sum(values[rowIndex & mod], delta);
    }

    @Override
    public void reduceAccept(ColReadService colReadService, int rowIndex) {
        double delta = colReadService.getDoubleDetailValue(rowIndex);
        values[rowIndex & mod] = AggUtils.sum(values[rowIndex & mod], delta);
    }

    @Override
    public double getDouble() {
        double sum = -Double.MAX_VALUE;
        for (double d : values) {
            sum = AggUtils.sum(sum, d);
        }
        return sum;
    }

    @Override
    public int getBasicBytes() {
        return NumberSumValue.BASIC_BYTES;
    }
}
