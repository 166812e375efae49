/*
 * Keeps the latest Date among accepted rows. value starts as null, and both phases fold each row's
 * detail value, cast to Date, in with AggUtils.max.
 */
package com.solberix.spider.algorithm.function.summary;

import com.solberix.api.model.ColReadService;
import com.solberix.utils.AggUtils;

import java.sql.Date;

public class DateMaxValue extends DateSummaryValue {


    private Date value;

    @Override
    public void mapAccept(ColReadService service, int row) {
        // A detail value that is not a Date throws ClassCastException here.
        value = AggUtils.max(value, (Date) service.getDetailValue(row));
    }

    @Override
    public void reduceAccept(ColReadService service, int row) {
        value = AggUtils.max(value, (Date) service.getDetailValue(row));
    }

    @Override
    public Date getDate() {
        return value;
    }

    @Override
    public SummaryValue copyWith(int groupCount) {
        return new DateMaxValue();
    }

    /**
     * Reported as the basic byte estimate instead of the 16-byte default.
     */
    private static final int BASIC_BYTES = 40;

    @Override
    public int getBasicBytes() {
        return BASIC_BYTES;
    }
}
