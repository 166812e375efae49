/*
 * Counts rows, null or not: each map step adds 1, and each reduce step adds the value read as a
 * partial count.
 */
package com.solberix.spider.algorithm.function.summary;

import com.solberix.api.model.ColReadService;
import com.solberix.spider.algorithm.function.summary.utils.SummaryCalculateMemory;
import com.solberix.utils.AggUtils;

public class NumberRowCountValue extends NumberSummaryValue {
    public NumberRowCountValue() {
    }

    private double value = 0;

    @Override
    public void mapAccept(ColReadService colReadService, int rowIndex) {
        // The service is not read here, so the row's value plays no part.
        this.value = AggUtils.sum(1, this.value);
    }

    @Override
    public void reduceAccept(ColReadService colReadService, int rowIndex) {
        this.value = AggUtils.sum(colReadService.getDoubleDetailValue(rowIndex), this.value);
    }

    @Override
    public double getDouble() {
        return value;
    }

    @Override
    public SummaryValue copyWith(int groupNumber) {
        // Under 8 groups this uses 1024 slots, under 128 uses 64 and under 1024 uses 8. Larger
        // group counts fall back to this single counter.
        if (groupNumber < 8) {
            return new NumberArrayRowCountValue(1024);
        } else if (groupNumber < 128) {
            return new NumberArrayRowCountValue(64);
        } else if (groupNumber < 1024) {
            return new NumberArrayRowCountValue(8);
        }
        return new NumberRowCountValue();
    }


    public static int BASIC_BYTES = SummaryCalculateMemory.simpleBasic(1);

    @Override
    public int getBasicBytes() {
        return BASIC_BYTES;
    }
}
