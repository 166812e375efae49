/*
 * Collects one column's values as dates, converting each generic detail value with
 * CastUtils.toDate, and wraps the list as a date column. Entries keep the order in which add was
 * called, not row order.
 */
package com.solberix.spider.algorithm.function.detail;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.api.model.ColReadService;
import com.solberix.spider.common.struct.columnar.DateColumnar;
import com.solberix.utils.CastUtils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class DateSeqHelper implements DetailHelper {

    private final ColReadService service;
    private final List<Date> values;

    DateSeqHelper(ColReadService service) {
        this.service = service;
        this.values = new ArrayList<Date>();
    }

    @Override
    public void add(int row) {
        values.add(CastUtils.toDate(service.getDetailValue(row)));
    }

    @Override
    public Columnar getColumn() {
        return DateColumnar.create(values);
    }
}
