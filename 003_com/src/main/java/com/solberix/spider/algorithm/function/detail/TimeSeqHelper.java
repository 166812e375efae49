/*
 * Gathers a column's values as java.sql.Time, in the order add is called, and wraps them in a
 * TimeColumnar.
 */
package com.solberix.spider.algorithm.function.detail;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.api.model.ColReadService;
import com.solberix.spider.common.struct.columnar.TimeColumnar;
import com.solberix.utils.CastUtils;

import java.sql.Time;
import java.util.ArrayList;
import java.util.List;

public class TimeSeqHelper implements DetailHelper {
    private final ColReadService service;
    private final List<Time> values;

    TimeSeqHelper(ColReadService service) {
        this.service = service;
        this.values = new ArrayList<>();
    }

    @Override
    public void add(int row) {
        // CastUtils.toTime converts each value instead of casting it directly.
        this.values.add(CastUtils.toTime(service.getDetailValue(row)));
    }

    @Override
    public Columnar getColumn() {
        return TimeColumnar.create(values);
    }
}
