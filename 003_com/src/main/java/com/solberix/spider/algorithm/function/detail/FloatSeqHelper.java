/*
 * Appends one column's float detail values, one per add call and in call order, to a growing
 * FloatList, and wraps the list as a float column when asked.
 */
package com.solberix.spider.algorithm.function.detail;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.api.model.ColReadService;
import com.solberix.base.list.FloatList;
import com.solberix.spider.common.struct.columnar.FloatColumnar;

public class FloatSeqHelper implements DetailHelper {
    private final ColReadService service;
    private final FloatList list;

    FloatSeqHelper(ColReadService service) {
        this.service = service;
        this.list = new FloatList();
    }

    @Override
    public void add(int row) {
        list.add(service.getFloatDetailValue(row));
    }

    @Override
    public Columnar getColumn() {
        return FloatColumnar.create(list);
    }
}
