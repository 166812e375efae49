/*
 * Keeps the largest string a group sees, comparing values with AggUtils.max.
 */
package com.solberix.spider.algorithm.function.summary;

import com.solberix.api.model.ColReadService;
import com.solberix.spider.algorithm.function.summary.utils.SummaryCalculateMemory;
import com.solberix.utils.AggUtils;

public class StringMaxValue extends StringSummaryValue {
    /**
     * The first row's value is stored as it is, even when null, with no comparison; each later row
     * is compared with the current value.
     */
    private boolean first = true;
    private String value;

    @Override
    public void mapAccept(ColReadService readService, int row) {
        if (first) {
            value = (String) readService.getDetailValue(row);
            first = false;
        } else {
            value = AggUtils.max(value, (String) readService.getDetailValue(row));
        }
    }

    /**
     * Merging reads the row through getDetailValue, the same way mapAccept does, not through
     * SummaryValueReadable.
     */
    @Override
    public void reduceAccept(ColReadService readService, int row) {
        if (first) {
            value = (String) readService.getDetailValue(row);
            first = false;
        } else {
            value = AggUtils.max(value, (String) readService.getDetailValue(row));
        }
    }

    @Override
    public String getString() {
        return value;
    }

    @Override
    public SummaryValue copyWith(int groupCount) {
        return new StringMaxValue();
    }

    @Override
    public int getBasicBytes() {
        return SummaryCalculateMemory.simpleBasic(1);
    }

}
