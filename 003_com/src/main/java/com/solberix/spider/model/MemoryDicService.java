/*
 * Serves a dictionary-style in-memory column as a column-read service. Per-row reads go to the
 * column's row values, and group reads go to its keys. getGroupIndexByRow links the two by giving
 * the key index for a row. It reports grouping but no index, and close does nothing, so the column
 * is not released here.
 */
package com.solberix.spider.model;

import com.solberix.api.model.AbstractColReadService;
import com.solberix.constant.Type;
import com.solberix.spider.common.struct.columnar.DicColumnar;
import com.solberix.utils.data.NullUtils;

class MemoryDicService<T> extends AbstractColReadService<T> {
    private DicColumnar columnar;

    public MemoryDicService(DicColumnar columnar) {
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
        // Null is judged from the row's object value through NullUtils.isNull, not through the
        // typed getters.
        return NullUtils.isNull(columnar.getObject(row));
    }

    @Override
    public int getRowCount() {
        return columnar.getSize();
    }

    @Override
    public int groupSize() {
        // The number of keys bounds the groupIndex accepted by the group getters below.
        return columnar.getKeySize();
    }

    @Override
    public T getGroupValue(int groupIndex) {
        return (T) columnar.getObjectKey(groupIndex);
    }

    @Override
    public boolean getBoolGroupValue(int groupIndex) {
        return columnar.getBoolKey(groupIndex);
    }

    @Override
    public int getIntGroupValue(int groupIndex) {
        return columnar.getIntKey(groupIndex);
    }

    @Override
    public float getFloatGroupValue(int groupIndex) {
        return columnar.getFloatKey(groupIndex);
    }

    @Override
    public long getLongGroupValue(int groupIndex) {
        return columnar.getLongKey(groupIndex);
    }

    @Override
    public double getDoubleGroupValue(int groupIndex) {
        return columnar.getDoubleKey(groupIndex);
    }

    @Override
    public boolean hasGroup() {
        return true;
    }

    @Override
    public int getGroupIndexByRow(int row) {
        // Returns the key index of the row, which the group getters accept to read that row's key.
        return columnar.getIndex(row);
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
        return columnar.compare(row1, row2);
    }
}
