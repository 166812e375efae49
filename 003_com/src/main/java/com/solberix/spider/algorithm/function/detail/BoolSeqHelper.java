/*
 * Gathers one column's boolean detail values, one per add call and in call order, into a growing
 * BooleanList, and wraps that list as a boolean column on request.
 */
package com.solberix.spider.algorithm.function.detail;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.api.model.ColReadService;
import com.solberix.base.list.BooleanList;
import com.solberix.spider.common.struct.columnar.BoolColumnar;

public class BoolSeqHelper implements DetailHelper {

    private final ColReadService service;
    private final BooleanList list;

    BoolSeqHelper(ColReadService service) {
        this.service = service;
        this.list = new BooleanList();
    }

    @Override
    public void add(int row) {
        list.add(service.getBoolDetailValue(row));
    }

    @Override
    public Columnar getColumn() {
        return BoolColumnar.create(list);
    }
}
