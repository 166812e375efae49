/*
 * Counts non-null values of a column. Map steps add 1 for each row whose detail value is not null,
 * and reduce steps add the value read, treating it as a partial count.
 */
package com.solberix.spider.algorithm.function.summary;

import com.solberix.api.model.ColReadService;
import com.solberix.spider.algorithm.function.summary.utils.SummaryCalculateMemory;
import com.solberix.utils.AggUtils;

public class NumberCountValue extends NumberSummaryValue {

    private double value = 0;

    public NumberCountValue() {
    }

    @Override
    public void mapAccept(ColReadService colReadService, int rowIndex) {
        // isDetailValueNull decides the check, so null rows leave the count unchanged.
        if (!colReadService.isDetailValueNull(rowIndex)) {
            this.value = AggUtils.sum(1, this.value);
        }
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
        // Under 8 groups this uses 1024 slots, under 128 uses 64 and under 1024 uses 8. Otherwise
        // it keeps one counter.
        if (groupNumber < 8) {
            return new NumberArrayCountValue(1024);
        } else if (groupNumber < 128) {
            return new NumberArrayCountValue(64);
        } else if (groupNumber < 1024) {
            return new NumberArrayCountValue(8);
        }
        return new NumberCountValue();
    }

    public static int BASIC_BYTES = SummaryCalculateMemory.simpleBasic(1);

    @Override
    public int getBasicBytes() {
        return BASIC_BYTES;
    }
}
