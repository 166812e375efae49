/*
 * Gathers timestamp detail values row by row into a columnar that starts empty. Each add reads the
 * row's value from the service and appends it, so the columnar follows the order of the add calls.
 */
package com.solberix.booster.map;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.api.model.ColReadService;
import com.solberix.spider.common.struct.columnar.TimestampColumnar;

import java.sql.Timestamp;

public class TimestampSeqDetailCol implements DetailCol{
    private ColReadService<Timestamp> service;
    private TimestampColumnar columnar;
    public TimestampSeqDetailCol(ColReadService<Timestamp> service){
        this.service = service;
        columnar = TimestampColumnar.empty();
    }
    @Override
    public void add(int row) {
        // One value is appended per call; adding a row twice stores its value twice.
        columnar.addTimestamp(service.getDetailValue(row));
    }

    @Override
    public Columnar getColumnar() {
        return columnar;
    }
}
