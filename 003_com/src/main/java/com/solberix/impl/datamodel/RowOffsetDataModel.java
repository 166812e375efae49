/*
 * Presents a delegate model through a row index array: view row r reads delegate row offset[r], so
 * the array can reorder, pick out or repeat delegate rows. Every getter, getOriginObject and
 * compareValue map their rows through realRow and otherwise forward the call to the delegate
 * unchanged.
 */
package com.solberix.impl.datamodel;

import com.solberix.api.model.DataModel;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class RowOffsetDataModel implements DataModel {
    private DataModel delegate;
    /**
     * Example: {4, 0, 4} gives three view rows reading delegate rows 4, 0 and 4. Entries are not
     * checked against the delegate's row count.
     */
    private int[] offset;

    public static RowOffsetDataModel create(DataModel delegate, int[] rowOffset) {
        return new RowOffsetDataModel(delegate, rowOffset);
    }

    private RowOffsetDataModel() {
    }

    private RowOffsetDataModel(DataModel delegate, int[] rowOffset) {
        this.delegate = delegate;
        this.offset = rowOffset;
    }

    @Override
    public int getColumnSize() {
        // A null or empty index array makes an empty view that reports 0 columns without
        // consulting the delegate.
        if (offset == null || offset.length == 0) {
            return 0;
        }
        return delegate.getColumnSize();
    }

    @Override
    public int getRowSize() {
        return offset == null ? 0 : offset.length;
    }

    @Override
    public Object getObject(int row, int column) {
        return delegate.getObject(realRow(row), column);
    }

    @Override
    public Object getOriginObject(int row, int column) {
        return delegate.getOriginObject(realRow(row), column);
    }

    @Override
    public boolean getBoolean(int row, int column) {
        return delegate.getBoolean(realRow(row), column);
    }

    @Override
    public int getInt(int row, int column) {
        return delegate.getInt(realRow(row), column);
    }

    @Override
    public long getLong(int row, int column) {
        return delegate.getLong(realRow(row), column);
    }

    @Override
    public float getFloat(int row, int column) {
        return delegate.getFloat(realRow(row), column);
    }

    @Override
    public double getDouble(int row, int column) {
        return delegate.getDouble(realRow(row), column);
    }

    @Override
    public String getString(int row, int column) {
        return delegate.getString(realRow(row), column);
    }

    @Override
    public Date getDate(int row, int column) {
        return delegate.getDate(realRow(row), column);
    }

    @Override
    public Time getTime(int row, int column) {
        return delegate.getTime(realRow(row), column);
    }

    @Override
    public Timestamp getTimestamp(int row, int column) {
        return delegate.getTimestamp(realRow(row), column);
    }

    @Override
    public int compareValue(int column, int row1, int row2) {
        return delegate.compareValue(column, realRow(row1), realRow(row2));
    }

    private int realRow(int row) {
        // With a null or empty array, rows pass through unchanged, even though getRowSize reports
        // 0 in that case.
        return offset == null || offset.length == 0 ? row : offset[row];
    }
}
