/*
 * Collects one column's double detail values into a DoubleColumnar, one value per add call, in
 * call order. getColumnar returns that same growing columnar, not a copy.
 */
package com.solberix.booster.map;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.api.model.ColReadService;
import com.solberix.spider.common.struct.columnar.DoubleColumnar;

public class DoubleSeqDetailCol implements DetailCol {
    private ColReadService service;
    private DoubleColumnar columnar;

    public DoubleSeqDetailCol(ColReadService service) {
        this.service = service;
        // The columnar starts empty, so it holds exactly the rows passed to add.
        this.columnar = DoubleColumnar.empty();
    }

    @Override
    public void add(int row) {
        columnar.addDouble(service.getDoubleDetailValue(row));
    }

    @Override
    public Columnar getColumnar() {
        return columnar;
    }
}
