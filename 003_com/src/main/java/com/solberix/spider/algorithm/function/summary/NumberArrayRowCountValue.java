/*
 * Counts rows across several slots, each row going to slot rowIndex & mod, and sums the slots on
 * read. Map steps add 1 per row whatever its value. Reduce steps add the value read, treating it
 * as a partial count.
 */
package com.solberix.spider.algorithm.function.summary;

import com.solberix.api.model.ColReadService;
import com.solberix.utils.AggUtils;

import java.util.Arrays;

public class NumberArrayRowCountValue extends NumberSummaryValue {
    private double[] values;
    private int mod;

    private NumberArrayRowCountValue() {

    }

    public NumberArrayRowCountValue(int size) {
        // size must be a power of two for the mask to act as a modulo; size 8 gives mod 7.
        this.mod = size - 1;
        values = new double[size];
        Arrays.fill(values, (double) 0);
    }


    @Override
    public void mapAccept(ColReadService colReadService, int rowIndex) {
        values[rowIndex & mod] = AggUtils.sum(values[rowIndex & mod], 1.0);
    }

    @Override
    public void reduceAccept(ColReadService colReadService, int rowIndex) {
        double delta = colReadService.getDoubleDetailValue(rowIndex);
        values[rowIndex & mod] = AggUtils.sum(values[rowIndex & mod], delta);
    }

    @Override
    public double getDouble() {
        double sum = 0;
        for (double d : values) {
            sum = AggUtils.sum(sum, d);
        }
        return sum;
    }

    @Override
    public int getBasicBytes() {
        return NumberRowCountValue.BASIC_BYTES;
    }

}
