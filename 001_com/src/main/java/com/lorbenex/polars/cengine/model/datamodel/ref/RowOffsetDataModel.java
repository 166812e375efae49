/*
 * Selects and reorders rows of a delegate DataModel. View row r reads delegate row offset[r], and
 * column numbers stay unchanged. A delegate row appears several times if offset repeats it. A null
 * or empty offset makes the view report zero rows and zero columns.
 */
package com.lorbenex.polars.cengine.model.datamodel.ref;

import com.lorbenex.polars.cengine.model.datamodel.DataModel;
import com.lorbenex.polars.cengine.model.utils.SizeUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class RowOffsetDataModel implements DataModel {
    private DataModel delegate;
    //截取的行号
    private int[] offset;

    public static RowOffsetDataModel create(DataModel delegate, int[] rowOffset) {
        return new RowOffsetDataModel(delegate, rowOffset);
    }

    private RowOffsetDataModel() {

    }

    private RowOffsetDataModel(DataModel dataModel, int[] offset) {
        this.delegate = dataModel;
        this.offset = offset;
    }

    public int getColumnSize() {
        // Columns are reported only when at least one row is selected, so an empty selection looks
        // fully empty to callers.
        return offset == null || offset.length == 0 ? 0 : delegate.getColumnSize();
    }

    public int getRowSize() {
        return offset == null ? 0 : offset.length;
    }

    public Object getObject(int r, int c) {
        return delegate.getObject(realRow(r), c);
    }

    @Override
    public Object getOriginObject(int row, int col) {
        return delegate.getOriginObject(realRow(row), col);
    }

    public boolean getBoolean(int r, int c) {
        return delegate.getBoolean(realRow(r), c);
    }

    public int getInt(int r, int c) {
        return delegate.getInt(realRow(r), c);
    }

    public long getLong(int r, int c) {
        return delegate.getLong(realRow(r), c);
    }

    public float getFloat(int r, int c) {
        return delegate.getFloat(realRow(r), c);
    }

    public double getDouble(int r, int c) {
        return delegate.getDouble(realRow(r), c);
    }

    @Override
    public String getString(int r, int c) {
        return delegate.getString(realRow(r), c);
    }

    @Override
    public Date getDate(int row, int col) {
        return delegate.getDate(realRow(row), col);
    }

    @Override
    public Time getTime(int row, int col) {
        return delegate.getTime(realRow(row), col);
    }

    @Override
    public Timestamp getTimestamp(int row, int col) {
        return delegate.getTimestamp(realRow(row), col);
    }

    @Override
    public int compareValue(int col, int row1, int row2) {
        // Both rows are mapped before the delegate compares them. For example, offset {4, 1, 7}
        // turns compareValue(c, 0, 2) into a comparison of delegate rows 4 and 7.
        return delegate.compareValue(col, realRow(row1), realRow(row2));
    }

    private int realRow(int row) {
        // With a null or empty offset the row passes through unchanged as an identity mapping.
        // Otherwise, for example, offset {4, 1, 7} maps view row 2 to delegate row 7.
        return offset == null || offset.length == 0 ? row : offset[row];
    }

    @Override
    public long getRetainedSize() {
        // The delegate's size is included, so a chain of wrapped models is counted in full.
        return delegate.getRetainedSize() + SizeUtils.getRetainedSize(offset);
    }
}
