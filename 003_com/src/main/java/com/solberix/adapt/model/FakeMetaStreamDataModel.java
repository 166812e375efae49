/*
 * Turns a random-access MetaDataModel into a stream model by walking its rows with an internal
 * cursor. next() moves the cursor one row and reports whether it is still inside the delegate's
 * row count. Every typed getter reads the delegate at the cursor row and ignores its own row
 * argument. Size, comparison and metadata calls go straight to the delegate, and close() does
 * nothing.
 */
package com.solberix.adapt.model;

import com.solberix.adapt.model.api.MetaDataModel;
import com.solberix.adapt.model.api.MetaStreamDataModel;
import com.solberix.api.meta.MetaData;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class FakeMetaStreamDataModel implements MetaStreamDataModel {
    private MetaDataModel delegate;

    /**
     * Starts before the first row, so the first next() lands on row 0.
     */
    private int rowIndex = -1;


    private FakeMetaStreamDataModel() {

    }

    private FakeMetaStreamDataModel(MetaDataModel delegate) {
        this.delegate = delegate;
    }

    public static FakeMetaStreamDataModel create(MetaDataModel delegate) {
        return new FakeMetaStreamDataModel(delegate);
    }


    @Override
    public void close() {

    }

    @Override
    public boolean next() {
        // With a delegate of 2 rows, successive calls move to 0 (true), 1 (true), then 2 (false).
        // Later calls keep incrementing the cursor and keep returning false.
        rowIndex++;
        return rowIndex < getRowSize();
    }

    @Override
    public int getColumnSize() {
        return delegate.getColumnSize();
    }

    @Override
    public int getRowSize() {
        return delegate.getRowSize();
    }

    @Override
    public int compareValue(int column, int row1, int row2) {
        // Unlike the getters, this passes its row arguments to the delegate unchanged.
        return delegate.compareValue(column, row1, row2);
    }

    @Override
    public boolean getBoolean(int row, int column) {
        // Uses rowIndex, not the row argument, so reads always follow the cursor set by next().
        return delegate.getBoolean(rowIndex, column);
    }

    @Override
    public int getInt(int row, int column) {
        return delegate.getInt(rowIndex, column);
    }

    @Override
    public long getLong(int row, int column) {
        return delegate.getLong(rowIndex, column);
    }

    @Override
    public float getFloat(int row, int column) {
        return delegate.getFloat(rowIndex, column);
    }

    @Override
    public double getDouble(int row, int column) {
        return delegate.getDouble(rowIndex, column);
    }

    @Override
    public String getString(int row, int column) {
        return delegate.getString(rowIndex, column);
    }

    @Override
    public Date getDate(int row, int column) {
        return delegate.getDate(rowIndex, column);
    }

    @Override
    public Time getTime(int row, int column) {
        return delegate.getTime(rowIndex, column);
    }

    @Override
    public Timestamp getTimestamp(int row, int column) {
        return delegate.getTimestamp(rowIndex, column);
    }

    @Override
    public Object getObject(int row, int column) {
        return delegate.getObject(rowIndex, column);
    }

    @Override
    public Object getOriginObject(int row, int column) {
        return delegate.getOriginObject(rowIndex, column);
    }

    @Override
    public MetaData getMetaData() {
        return delegate.getMetaData();
    }
}
