/*
 * Serves a plain in-memory column as a column-read service without grouping. Every read, null
 * test, size and comparison is answered directly by the wrapped column, and close has nothing to
 * release.
 */
package com.solberix.spider.model;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.api.model.AbstractColReadService;
import com.solberix.constant.Type;
import com.solberix.utils.data.NullUtils;

class MemorySeqService<T> extends AbstractColReadService<T> {
    private Columnar columnar;

    public MemorySeqService(Columnar columnar) {
        this.columnar = columnar;
    }

    @Override
    public T getDetailValue(int row) {
        return (T) columnar.getObject(row);
    }

    @Override
    public boolean getBoolDetailValue(int row) {
        return columnar.getBool(row);
    }

    @Override
    public int getIntDetailValue(int row) {
        return columnar.getInt(row);
    }

    @Override
    public float getFloatDetailValue(int row) {
        return columnar.getFloat(row);
    }

    @Override
    public long getLongDetailValue(int row) {
        return columnar.getLong(row);
    }

    @Override
    public double getDoubleDetailValue(int row) {
        return columnar.getDouble(row);
    }

    @Override
    public boolean isDetailValueNull(int row) {
        // Null is tested on the row's object value, not through a typed getter.
        return NullUtils.isNull(columnar.getObject(row));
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
        // The type comes from the column's metadata, not from the values read.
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
        // Row order follows the column's own comparison.
        return columnar.compare(row1, row2);
    }
}
