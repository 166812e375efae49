/*
 * Keeps a minimum of a double column in several slots and folds them together on read. Each row
 * goes to slot rowIndex & mod, and map and reduce steps both merge the row's value into that slot
 * with AggUtils.min.
 */
package com.solberix.spider.algorithm.function.summary;

import com.solberix.api.model.ColReadService;
import com.solberix.utils.AggUtils;

import java.util.Arrays;

public class NumberArrayMinValue extends NumberSummaryValue {
    private double[] values;
    private int mod;


    private NumberArrayMinValue() {

    }

    public NumberArrayMinValue(int size) {
        // The mask works as a modulo only when size is a power of two. For example, size 64 gives
        // mod 63, so row 130 goes to slot 2.
        this.mod = size - 1;
        values = new double[size];
        Arrays.fill(values, -Double.MAX_VALUE);
    }


    @Override
    public void mapAccept(ColReadService colReadService, int rowIndex) {
        double delta = colReadService.getDoubleDetailValue(rowIndex);
        values[rowIndex & mod] = AggUtils.min(values[rowIndex & mod], delta);
    }

    @Override
    public void reduceAccept(ColReadService colReadService, int rowIndex) {
        double delta = colReadService.getDoubleDetailValue(rowIndex);
        values[rowIndex & mod] = AggUtils.min(values[rowIndex & mod], delta);
    }

    @Override
    public double getDouble() {
        double sum = -Double.MAX_VALUE;
        for (double d : values) {
            sum = AggUtils.min(sum, d);
        }
        return sum;
    }

    @Override
    public int getBasicBytes() {
        return NumberMinValue.BASIC_BYTES;
    }
}
