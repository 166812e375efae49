/*
 * Appends one column's double detail values, one per add call and in call order, to a growing
 * DoubleList, and wraps the list as a double column when asked.
 */
package com.solberix.spider.algorithm.function.detail;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.api.model.ColReadService;
import com.solberix.base.list.DoubleList;
import com.solberix.spider.common.struct.columnar.DoubleColumnar;

public class DoubleSeqHelper implements DetailHelper {
    private final ColReadService service;
    private final DoubleList list;

    DoubleSeqHelper(ColReadService service) {
        this.service = service;
        this.list = new DoubleList();
    }

    @Override
    public void add(int row) {
        list.add(service.getDoubleDetailValue(row));
    }

    @Override
    public Columnar getColumn() {
        return DoubleColumnar.create(list);
    }
}
