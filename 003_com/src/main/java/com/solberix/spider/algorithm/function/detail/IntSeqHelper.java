/*
 * Appends one column's int detail values, one per add call and in call order, to a growing
 * IntList, and wraps the list as an int column when asked.
 */
package com.solberix.spider.algorithm.function.detail;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.api.model.ColReadService;
import com.solberix.base.list.IntList;
import com.solberix.spider.common.struct.columnar.IntColumnar;

public class IntSeqHelper implements DetailHelper {
    private final ColReadService service;
    private final IntList list;

    IntSeqHelper(ColReadService service) {
        this.service = service;
        this.list = new IntList();
    }

    @Override
    public void add(int row) {
        list.add(service.getIntDetailValue(row));
    }

    @Override
    public Columnar getColumn() {
        return IntColumnar.create(list);
    }
}
