/*
 * Presents a chosen subset or ordering of a delegate model's columns: column i of this view reads
 * column offset[i] of the delegate, while row indices pass through unchanged. Each getter and
 * compareValue performs only that translation. Instances come only from create.
 */
package com.solberix.impl.datamodel;

import com.solberix.api.meta.MetaData;
import com.solberix.api.model.BaseMetaDataModel;
import com.solberix.api.model.DataModel;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * 选择查询列值使用
 */
public class ColOffsetDataModel implements BaseMetaDataModel {

    private DataModel delegate;
    /**
     * Maps view columns to delegate columns: with {2, 0}, view column 0 reads delegate column 2
     * and view column 1 reads delegate column 0.
     */
    private int[] offset;

    private ColOffsetDataModel() {

    }

    private ColOffsetDataModel(DataModel delegate, int[] offset) {
        this.delegate = delegate;
        this.offset = offset;
    }

    @Override
    public int getColumnSize() {
        // A null offset array counts as zero columns.
        return offset == null ? 0 : offset.length;
    }

    @Override
    public int getRowSize() {
        // Row count comes straight from the delegate; a null delegate reports zero rows.
        return delegate == null ? 0 : delegate.getRowSize();
    }

    @Override
    public Object getObject(int row, int column) {
        // A view column at or beyond offset.length throws ArrayIndexOutOfBoundsException before
        // the delegate is reached.
        return delegate.getObject(row, offset[column]);
    }

    @Override
    public Object getOriginObject(int row, int column) {
        return delegate.getOriginObject(row, offset[column]);
    }

    @Override
    public boolean getBoolean(int row, int column) {
        return delegate.getBoolean(row, offset[column]);
    }

    @Override
    public int getInt(int row, int column) {
        return delegate.getInt(row, offset[column]);
    }

    @Override
    public long getLong(int row, int column) {
        return delegate.getLong(row, offset[column]);
    }

    @Override
    public float getFloat(int row, int column) {
        return delegate.getFloat(row, offset[column]);
    }

    @Override
    public double getDouble(int row, int column) {
        return delegate.getDouble(row, offset[column]);
    }

    @Override
    public String getString(int row, int column) {
        return delegate.getString(row, offset[column]);
    }

    @Override
    public Date getDate(int row, int column) {
        return delegate.getDate(row, offset[column]);
    }

    @Override
    public Time getTime(int row, int column) {
        return delegate.getTime(row, offset[column]);
    }

    @Override
    public Timestamp getTimestamp(int row, int column) {
        return delegate.getTimestamp(row, offset[column]);
    }

    @Override
    public int compareValue(int column, int row1, int row2) {
        // Only the column is translated; both row arguments go to the delegate unchanged.
        return delegate.compareValue(offset[column], row1, row2);
    }

    public static ColOffsetDataModel create(DataModel dataModel, int[] offset) {
        return new ColOffsetDataModel(dataModel, offset);
    }

    @Override
    public MetaData getMetaData() {
        // Returns the delegate's metadata unchanged, so it describes the delegate's columns rather
        // than the offset view; a delegate without metadata support causes a RuntimeException.
        if (delegate instanceof BaseMetaDataModel) {
            return ((BaseMetaDataModel) delegate).getMetaData();
        }
        throw new RuntimeException("DataModel not support getMetaData");
    }
}
