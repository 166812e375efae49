/*
 * Keeps the earliest Timestamp a group sees, folding each row into the current value with
 * AggUtils.min, starting from null.
 */
package com.solberix.spider.algorithm.function.summary;

import com.solberix.api.model.ColReadService;
import com.solberix.utils.AggUtils;

import java.sql.Timestamp;

public class TimestampMinValue extends TimestampSummaryValue {
    private Timestamp value;
    private static final int BASIC_BYTES = 48;

    @Override
    public void mapAccept(ColReadService readService, int row) {
        value = AggUtils.min(value, (Timestamp) readService.getDetailValue(row));
    }

    /**
     * Merging goes through mapAccept, so a partial is read from the row's detail value.
     */
    @Override
    public void reduceAccept(ColReadService readService, int row) {
        mapAccept(readService, row);
    }

    @Override
    public Timestamp getTimestamp() {
        return value;
    }

    @Override
    public SummaryValue copyWith(int groupCount) {
        return new TimestampMinValue();
    }

    @Override
    public int getBasicBytes() {
        return BASIC_BYTES;
    }

}
