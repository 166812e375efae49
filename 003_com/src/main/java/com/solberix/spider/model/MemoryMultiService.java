/*
 * Exposes an in-memory multi-value column as a service that returns a summary value per row. The
 * constructor calls openMapService on every summary value of the column before any read. It has no
 * grouping or index, and it cannot compare rows.
 */
package com.solberix.spider.model;

import com.solberix.api.model.AbstractColReadService;
import com.solberix.constant.Type;
import com.solberix.spider.algorithm.function.summary.SummaryValue;
import com.solberix.spider.algorithm.function.summary.SummaryValueReadable;

class MemoryMultiService<T> extends AbstractColReadService<T> implements SummaryValueReadable {
    private final MultiColumnar columnar;

    public MemoryMultiService(MultiColumnar columnar) {
        this.columnar = columnar;
        // Opening happens once here, so every summary value is open before getSummaryValue can
        // return it.
        columnar.getValues().forEach(SummaryValue::openMapService);
    }

    @Override
    public SummaryValue getSummaryValue(int row) {
        // Returns the column's summary value for the row as it is.
        return columnar.getSummaryValue(row);
    }

    @Override
    public int getRowCount() {
        return columnar.getSize();
    }

    @Override
    public boolean hasGroup() {
        return false;
    }

    @Override
    public Type getType() {
        return columnar.getMeta().getType();
    }

    @Override
    public boolean hasGVI() {
        return false;
    }

    @Override
    public void close() {
    }

    @Override
    public int compare(int row1, int row2) {
        // 不支持组间排序
        throw new UnsupportedOperationException("should not call this method");
    }
}
