/*
 * Counts non-null detail values in slots chosen by row & mod. In the reduce phase each row's
 * double value is taken as a partial count and added to its slot, and getDouble sums every slot.
 */
package com.solberix.spider.algorithm.function.summary;

import com.solberix.api.model.ColReadService;
import com.solberix.utils.AggUtils;

import java.util.Arrays;

public class NumberArrayCountValue extends NumberSummaryValue {
    private double[] values;
    private int mod;

    private NumberArrayCountValue() {
    }

    public NumberArrayCountValue(int size) {
        mod = size - 1;
        values = new double[size];
        Arrays.fill(values, 0d);
    }


    @Override
    public void mapAccept(ColReadService service, int row) {
        if (!service.isDetailValueNull(row)) {
            // With size 2, mod is 1: non-null rows 0, 1 and 3 leave slot 0 at 1 and slot 1 at 2,
            // so getDouble returns 3.
            values[row & mod] = AggUtils.sum(values[row & mod], 1.0d);
        }
    }


    @Override
    public void reduceAccept(ColReadService service, int row) {
        double delta = service.getDoubleDetailValue(row);
        values[row & mod] = AggUtils.sum(values[row & mod], delta);
    }


    @Override
    public double getDouble() {
        double sum = 0d;
        for (double d : values) {
            sum = AggUtils.sum(sum, d);
        }
        return sum;
    }

    @Override
    public int getBasicBytes() {
        return NumberCountValue.BASIC_BYTES;
    }
}
