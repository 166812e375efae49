/*
 * Projects a delegate DataModel onto a chosen list of its columns. View column c reads delegate
 * column offset[c], and row numbers pass through unchanged. Columns may be reordered or repeated
 * as the array lists them. Instances are built only through create.
 */
package com.lorbenex.polars.cengine.model.datamodel.ref;

import com.lorbenex.polars.cengine.model.datamodel.DataModel;
import com.lorbenex.polars.cengine.model.utils.SizeUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class ColOffsetDataModel implements DataModel {

    //数据源的model
    private DataModel delegate;
    //截取第几列
    private int[] offset;


    private ColOffsetDataModel() {

    }

    private ColOffsetDataModel(DataModel delegate, int[] offset) {
        this.delegate = delegate;
        this.offset = offset;
    }

    public int getColumnSize() {
        // A null offset reports zero columns, and any getter would then throw, since every getter
        // indexes offset.
        return offset == null ? 0 : offset.length;
    }

    public int getRowSize() {
        // Only columns are remapped, so the row count is the delegate's. A null delegate reports
        // zero rows.
        return delegate == null ? 0 : delegate.getRowSize();
    }

    public Object getObject(int r, int c) {
        return delegate.getObject(r, offset[c]);
    }

    //获取真实的object
    @Override
    public Object getOriginObject(int row, int col) {
        return delegate.getOriginObject(row, offset[col]);
    }

    public boolean getBoolean(int r, int c) {
        return delegate.getBoolean(r, offset[c]);
    }

    public int getInt(int r, int c) {
        return delegate.getInt(r, offset[c]);
    }

    public long getLong(int r, int c) {
        return delegate.getLong(r, offset[c]);
    }

    public float getFloat(int r, int c) {
        return delegate.getFloat(r, offset[c]);
    }

    public double getDouble(int r, int c) {
        return delegate.getDouble(r, offset[c]);
    }

    @Override
    public String getString(int row, int col) {
        return delegate.getString(row, offset[col]);
    }

    @Override
    public Date getDate(int row, int col) {
        return delegate.getDate(row, offset[col]);
    }

    @Override
    public Time getTime(int row, int col) {
        return delegate.getTime(row, offset[col]);
    }

    @Override
    public Timestamp getTimestamp(int row, int col) {
        return delegate.getTimestamp(row, offset[col]);
    }

    @Override
    public int compareValue(int col, int row1, int row2) {
        // Only the column is remapped. Both row arguments reach the delegate as given.
        return delegate.compareValue(offset[col], row1, row2);
    }

    public static ColOffsetDataModel create(DataModel delegate, int[] offset) {
        return new ColOffsetDataModel(delegate, offset);
    }

    @Override
    public long getRetainedSize() {
        // The delegate's size is included, so the total covers every model this one wraps.
        return delegate.getRetainedSize() + SizeUtils.getRetainedSize(offset);
    }
}
