/*
 * Keeps the latest Timestamp a group sees, folding each row into the current value with
 * AggUtils.max, starting from null.
 */
package com.solberix.spider.algorithm.function.summary;

import com.solberix.api.model.ColReadService;
import com.solberix.utils.AggUtils;

import java.sql.Timestamp;

public class TimestampMaxValue extends TimestampSummaryValue {
    private Timestamp value;
    private static final int BASIC_BYTES = 48;


    @Override
    public void mapAccept(ColReadService readService, int row) {
        value = AggUtils.max(value, (Timestamp) readService.getDetailValue(row));
    }

    /**
     * Merging reads the row's detail value as a Timestamp, the same way mapAccept does, not
     * through SummaryValueReadable.
     */
    @Override
    public void reduceAccept(ColReadService readService, int row) {
        value = AggUtils.max(value, (Timestamp) readService.getDetailValue(row));
    }

    @Override
    public Timestamp getTimestamp() {
        return value;
    }

    @Override
    public SummaryValue copyWith(int groupCount) {
        return new TimestampMaxValue();
    }

    @Override
    public int getBasicBytes() {
        return BASIC_BYTES;
    }
}
