/*
 * Collects one column's float detail values into a FloatColumnar, one value per add call, in call
 * order. getColumnar returns that same growing columnar, not a copy.
 */
package com.solberix.booster.map;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.api.model.ColReadService;
import com.solberix.spider.common.struct.columnar.FloatColumnar;

public class FloatSeqDetailCol implements DetailCol {
    private ColReadService service;
    private FloatColumnar columnar;

    public FloatSeqDetailCol(ColReadService service) {
        this.service = service;
        // The columnar starts empty, so it holds exactly the rows passed to add.
        this.columnar = FloatColumnar.empty();
    }

    @Override
    public void add(int row) {
        columnar.addFloat(service.getFloatDetailValue(row));
    }

    @Override
    public Columnar getColumnar() {
        return columnar;
    }
}
