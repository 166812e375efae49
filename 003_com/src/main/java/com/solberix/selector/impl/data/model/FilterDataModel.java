/*
 * Presents a column-reordered or column-subset view over another DataModel without copying any
 * rows. Every typed getter and compareValue translates the caller's column through the index array
 * and then forwards to the delegate; row numbers pass through unchanged. The column count comes
 * from the index array, the row count from the delegate, and metadata only when the delegate
 * itself can supply it.
 */
package com.solberix.selector.impl.data.model;

import com.solberix.api.meta.MetaData;
import com.solberix.api.model.BaseMetaDataModel;
import com.solberix.api.model.DataModel;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * 记录原始维度和需最终排序展示的维度的对应关系
 */
public class FilterDataModel implements BaseMetaDataModel {

    /**
     * Source model that holds the rows; this view only reads from it.
     */
    private DataModel delegate;
    // 每个字段在原数据中的列位置
    private int[] index;

    private FilterDataModel() {}

    /**
     * The array is kept by reference, so later changes to it alter the mapping, and each entry
     * must be a valid column of the delegate. Example: with index {2, 0}, view column 0 reads
     * delegate column 2 and view column 1 reads delegate column 0.
     */
    public FilterDataModel(DataModel delegate, int[] index) {
        this.delegate = delegate;
        this.index = index;
    }

    @Override
    public int getColumnSize() {
        // Counts mapping entries, so it can be smaller than the delegate's column count, or
        // include a delegate column twice.
        return index.length;
    }

    @Override
    public int getRowSize() {
        return delegate.getRowSize();
    }

    @Override
    public int compareValue(int columnIndex, int row1, int row2) {
        // Only the column is remapped; both row indices go to the delegate as given.
        return delegate.compareValue(getRealColumn(columnIndex), row1, row2);
    }

    @Override
    public boolean getBoolean(int row, int column) {
        return delegate.getBoolean(row, getRealColumn(column));
    }

    @Override
    public int getInt(int row, int column) {
        return delegate.getInt(row, getRealColumn(column));
    }

    @Override
    public long getLong(int row, int column) {
        return delegate.getLong(row, getRealColumn(column));
    }

    @Override
    public float getFloat(int row, int column) {
        return delegate.getFloat(row, getRealColumn(column));
    }

    @Override
    public double getDouble(int row, int column) {
        return delegate.getDouble(row, getRealColumn(column));
    }

    @Override
    public String getString(int row, int column) {
        return delegate.getString(row, getRealColumn(column));
    }

    @Override
    public Date getDate(int row, int column) {
        return delegate.getDate(row, getRealColumn(column));
    }

    @Override
    public Time getTime(int row, int column) {
        return delegate.getTime(row, getRealColumn(column));
    }

    @Override
    public Timestamp getTimestamp(int row, int column) {
        return delegate.getTimestamp(row, getRealColumn(column));
    }

    @Override
    public Object getObject(int row, int column) {
        return delegate.getObject(row, getRealColumn(column));
    }

    /**
     * There is no range check here, so a column index that is negative or not below index.length
     * throws ArrayIndexOutOfBoundsException.
     */
    private int getRealColumn(int columnIndex) {
        return index[columnIndex];
    }

    @Override
    public MetaData getMetaData() {
        // The metadata is returned as is and describes the delegate's columns in their original
        // order, not this view's mapped order.
        if (delegate instanceof BaseMetaDataModel) {
            return ((BaseMetaDataModel) delegate).getMetaData();
        }
        // A delegate without metadata fails with an unchecked exception rather than returning
        // null.
        throw new RuntimeException("DataModel not support getMetaData");
    }
}
