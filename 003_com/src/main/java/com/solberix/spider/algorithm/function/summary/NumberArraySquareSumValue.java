/*
 * Sums squares of a double column in several slots, each row going to slot rowIndex & mod, and
 * adds the slots together on read. Map steps square each value before adding it. Reduce steps add
 * the value unsquared, so there it is taken as an already squared partial sum.
 */
package com.solberix.spider.algorithm.function.summary;

import com.solberix.api.model.ColReadService;
import com.solberix.utils.AggUtils;
import com.solberix.utils.MathUtils;

import java.util.Arrays;

public class NumberArraySquareSumValue extends NumberSummaryValue {
    private double[] values;
    private int mod;

    private NumberArraySquareSumValue() {

    }

    public NumberArraySquareSumValue(int size) {
        this.mod = size - 1;
        values = new double[size];
        // Slots start at -Double.MAX_VALUE, the same seed as NumberSquareSumValue, and getDouble
        // starts its fold from that value too.
        Arrays.fill(values, -Double.MAX_VALUE);
    }


    @Override
    public void mapAccept(ColReadService colReadService, int rowIndex) {
        double delta = colReadService.getDoubleDetailValue(rowIndex);
        values[rowIndex & mod] = AggUtils.sum(values[rowIndex & mod], MathUtils.square(delta));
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
        return NumberSquareSumValue.BASIC_BYTES;
    }

}
