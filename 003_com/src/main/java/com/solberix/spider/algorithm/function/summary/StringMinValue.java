/*
 * Keeps the smallest string a group sees, folding each row into the current value with
 * AggUtils.min, starting from null.
 */
package com.solberix.spider.algorithm.function.summary;

import com.solberix.api.model.ColReadService;
import com.solberix.utils.AggUtils;

public class StringMinValue extends StringSummaryValue {
    private String value;

    @Override
    public void mapAccept(ColReadService readService, int row) {
        value = AggUtils.min(value, (String) readService.getDetailValue(row));
    }

    /**
     * Merging reads the row's detail value exactly as mapAccept does.
     */
    @Override
    public void reduceAccept(ColReadService readService, int row) {
        mapAccept(readService, row);
    }

    @Override
    public String getString() {
        return value;
    }

    @Override
    public SummaryValue copyWith(int groupCount) {
        return new StringMinValue();
    }

    @Override
    public int getBasicBytes() {
        return getDefaultBasicBytes();
    }

}
