/*
 * Appends the boolean value of each added row, in call order, to a BoolColumnar that starts empty.
 */
package com.solberix.booster.map;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.api.model.ColReadService;
import com.solberix.spider.common.struct.columnar.BoolColumnar;

public class BoolSeqDetailCol implements DetailCol {
    private ColReadService service;
    private BoolColumnar columnar;

    public BoolSeqDetailCol(ColReadService service) {
        this.service = service;
        columnar = BoolColumnar.empty();
    }

    @Override
    public void add(int row) {
        columnar.addBool(service.getBoolDetailValue(row));
    }

    @Override
    public Columnar getColumnar() {
        // Returns the same columnar that add keeps filling, not a snapshot.
        return columnar;
    }
}
