/*
 * Collects one column's int detail values into an IntColumnar, one value per add call, in call
 * order. getColumnar returns that same growing columnar, not a copy.
 */
package com.solberix.booster.map;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.api.model.ColReadService;
import com.solberix.spider.common.struct.columnar.IntColumnar;

public class IntSeqDetailCol implements DetailCol {
    private ColReadService service;
    private IntColumnar columnar;

    public IntSeqDetailCol(ColReadService service) {
        this.service = service;
        // The columnar starts empty, so it holds exactly the rows passed to add.
        this.columnar = IntColumnar.empty();
    }

    @Override
    public void add(int row) {
        columnar.addInt(service.getIntDetailValue(row));
    }

    @Override
    public Columnar getColumnar() {
        return columnar;
    }
}
