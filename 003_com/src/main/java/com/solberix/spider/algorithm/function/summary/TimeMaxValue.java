/*
 * Keeps the latest Time a group sees, folding each row into the current value with AggUtils.max,
 * starting from null.
 */
package com.solberix.spider.algorithm.function.summary;

import com.solberix.api.model.ColReadService;
import com.solberix.utils.AggUtils;

import java.sql.Time;

public class TimeMaxValue extends TimeSummaryValue {
    private Time value;

    private static final int BASIC_BYTES = 40;
    @Override
    public void mapAccept(ColReadService readService, int row) {
        value = AggUtils.max(value, (Time) readService.getDetailValue(row));
    }

    /**
     * Merging reads the row's detail value as a Time, the same way mapAccept does, not through
     * SummaryValueReadable.
     */
    @Override
    public void reduceAccept(ColReadService readService, int row) {
        value = AggUtils.max(value, (Time) readService.getDetailValue(row));
    }

    @Override
    public Time getTime() {
        return value;
    }

    @Override
    public SummaryValue copyWith(int groupCount) {
        return new TimeMaxValue();
    }

    @Override
    public int getBasicBytes() {
        return BASIC_BYTES;
    }
}
