/*
 * Collects detail values as timestamps, one per add call, and turns everything gathered so far
 * into a single timestamp column when getColumn is called.
 */
package com.solberix.spider.algorithm.function.detail;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.api.model.ColReadService;
import com.solberix.spider.common.struct.columnar.TimestampColumnar;
import com.solberix.utils.CastUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class TimestampSeqHelper implements DetailHelper {


    private final ColReadService service;
    private final List<Timestamp> values;

    TimestampSeqHelper(ColReadService service) {
        this.service = service;
        values = new ArrayList<>();
    }


    @Override
    public void add(int row) {
        // Entries are appended in call order, not by row number, so the column's order is the
        // order in which rows were added.
        values.add(CastUtils.toTimestamp(service.getDetailValue(row)));
    }

    @Override
    public Columnar getColumn() {
        return TimestampColumnar.create(values);
    }

}
