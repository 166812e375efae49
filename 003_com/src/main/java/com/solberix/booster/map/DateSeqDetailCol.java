/*
 * Collects Date detail values for rows in the order add is called, into a DateColumnar that starts
 * empty.
 */
package com.solberix.booster.map;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.api.model.ColReadService;
import com.solberix.spider.common.struct.columnar.DateColumnar;

import java.sql.Date;

public class DateSeqDetailCol implements DetailCol {
    private ColReadService<Date> service;
    private DateColumnar columnar;

    public DateSeqDetailCol(ColReadService<Date> service) {
        this.service = service;
        columnar = DateColumnar.empty();
    }

    @Override
    public void add(int row) {
        // Reads the row's detail value from the typed service and appends it as the next date
        // entry.
        columnar.addDate(service.getDetailValue(row));
    }

    @Override
    public Columnar getColumnar() {
        return columnar;
    }
}
