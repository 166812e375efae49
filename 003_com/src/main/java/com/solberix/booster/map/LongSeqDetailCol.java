/*
 * Collects one column's long detail values into a LongColumnar, one value per add call, in call
 * order. getColumnar returns that same growing columnar, not a copy.
 */
package com.solberix.booster.map;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.api.model.ColReadService;
import com.solberix.spider.common.struct.columnar.LongColumnar;

public class LongSeqDetailCol implements DetailCol {
    private ColReadService service;
    private LongColumnar columnar;

    public LongSeqDetailCol(ColReadService service) {
        this.service = service;
        // The columnar starts empty, so it holds exactly the rows passed to add.
        this.columnar = LongColumnar.empty();
    }

    @Override
    public void add(int row) {
        columnar.addLong(service.getLongDetailValue(row));
    }

    @Override
    public Columnar getColumnar() {
        return columnar;
    }
}
