/*
 * Keeps the earliest Time a group sees, folding each row into the current value with AggUtils.min,
 * starting from null.
 */
package com.solberix.spider.algorithm.function.summary;

import com.solberix.api.model.ColReadService;
import com.solberix.utils.AggUtils;

import java.sql.Time;

public class TimeMinValue extends TimeSummaryValue {
    private Time value;
    private static final int BASIC_BYTES = 40;

    @Override
    public void mapAccept(ColReadService readService, int row) {
        value = AggUtils.min(value, (Time) readService.getDetailValue(row));
    }

    /**
     * Merging goes through mapAccept, so a partial is read from the row's detail value.
     */
    @Override
    public void reduceAccept(ColReadService readService, int row) {
        mapAccept(readService, row);
    }

    @Override
    public Time getTime() {
        return value;
    }

    @Override
    public SummaryValue copyWith(int groupCount) {
        return new TimeMinValue();
    }

    @Override
    public int getBasicBytes() {
        return BASIC_BYTES;
    }
}
