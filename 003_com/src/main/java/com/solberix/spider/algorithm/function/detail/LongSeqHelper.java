/*
 * Appends one column's long detail values, one per add call and in call order, to a growing
 * LongList, and wraps the list as a long column when asked.
 */
package com.solberix.spider.algorithm.function.detail;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.api.model.ColReadService;
import com.solberix.base.list.LongList;
import com.solberix.spider.common.struct.columnar.LongColumnar;

public class LongSeqHelper implements DetailHelper {
    private final ColReadService service;
    private final LongList list;

    LongSeqHelper(ColReadService service) {
        this.service = service;
        this.list = new LongList();
    }

    @Override
    public void add(int row) {
        list.add(service.getLongDetailValue(row));
    }

    @Override
    public Columnar getColumn() {
        return LongColumnar.create(list);
    }
}
