/*
 * Keeps the earliest Date among accepted rows. value starts as null and is folded with
 * AggUtils.min, and the reduce phase reuses mapAccept unchanged.
 */
package com.solberix.spider.algorithm.function.summary;

import com.solberix.api.model.ColReadService;
import com.solberix.utils.AggUtils;

import java.sql.Date;

public class DateMinValue extends DateSummaryValue {



    private Date value;

    @Override
    public void mapAccept(ColReadService service, int row) {
        // A detail value that is not a Date throws ClassCastException here.
        value = AggUtils.min(value , (Date)service.getDetailValue(row));
    }

    @Override
    public void reduceAccept(ColReadService service, int row) {
        mapAccept(service , row);
    }

    @Override
    public Date getDate() {
        return value;
    }

    @Override
    public SummaryValue copyWith(int groupCount) {
        return new DateMinValue();
    }

    private static final int BASIC_BYTES = 40;
    @Override
    public int getBasicBytes() {
        return BASIC_BYTES;
    }
}
