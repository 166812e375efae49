/*
 * Exposes a window of a delegate model: at most limit rows, starting at delegate row offset, with
 * row indices shifted by offset on every read and comparison. Columns and metadata pass through
 * from the delegate.
 */
package com.solberix.impl.datamodel;

import com.solberix.api.meta.MetaData;
import com.solberix.api.model.BaseMetaDataModel;
import com.solberix.api.model.DataModel;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class LimitDataModel implements BaseMetaDataModel {

    private DataModel delegate;
    private int limit;
    private int offset;

    private LimitDataModel() {
    }

    private LimitDataModel(DataModel delegate, int limit, int offset) {
        this.delegate = delegate;
        // A negative limit is stored as Integer.MAX_VALUE, which leaves the row count capped only
        // by the delegate.
        this.limit = limit < 0 ? Integer.MAX_VALUE : limit;
        this.offset = offset;
    }

    public static LimitDataModel create(DataModel dataModel, int limit, int offset) {
        return new LimitDataModel(dataModel, limit, offset);
    }

    public static LimitDataModel create(DataModel dataModel, int limit) {
        // The two-argument form starts the window at the first delegate row.
        return create(dataModel, limit, 0);
    }

    @Override
    public int getColumnSize() {
        return delegate == null ? 0 : delegate.getColumnSize();
    }

    @Override
    public int getRowSize() {
        // Example: 10 delegate rows, offset 8 and limit 5 give min(5, 2) = 2 rows; offset 12 gives
        // -2, clamped to 0. A null delegate reports 0 rows and 0 columns.
        return delegate == null ? 0 : Math.max(0, Math.min(limit, delegate.getRowSize() - offset));
    }

    @Override
    public Object getObject(int row, int column) {
        // Row is not checked against getRowSize, so an index beyond the window reaches the
        // delegate, shifted by offset, in every getter below.
        return delegate.getObject(row + offset, column);
    }

    @Override
    public boolean getBoolean(int row, int column) {
        return delegate.getBoolean(row + offset, column);
    }

    @Override
    public int getInt(int row, int column) {
        return delegate.getInt(row + offset, column);
    }

    @Override
    public long getLong(int row, int column) {
        return delegate.getLong(row + offset, column);
    }

    @Override
    public float getFloat(int row, int column) {
        return delegate.getFloat(row + offset, column);
    }

    @Override
    public double getDouble(int row, int column) {
        return delegate.getDouble(row + offset, column);
    }

    @Override
    public String getString(int row, int column) {
        return delegate.getString(row + offset, column);
    }

    @Override
    public Date getDate(int row, int column) {
        return delegate.getDate(row + offset, column);
    }

    @Override
    public Time getTime(int row, int column) {
        return delegate.getTime(row + offset, column);
    }

    @Override
    public Timestamp getTimestamp(int row, int column) {
        return delegate.getTimestamp(row + offset, column);
    }

    @Override
    public int compareValue(int column, int row1, int row2) {
        // Both rows shift by the same offset, so the order matches the delegate's order of those
        // rows.
        return delegate.compareValue(column, row1 + offset, row2 + offset);
    }

    @Override
    public MetaData getMetaData() {
        // Metadata is available only when the delegate itself is a BaseMetaDataModel; otherwise a
        // RuntimeException is thrown.
        if (delegate instanceof BaseMetaDataModel) {
            return ((BaseMetaDataModel) delegate).getMetaData();
        } else {
            throw new RuntimeException("DataModel not support getMetaData");
        }
    }
}
