/*
 * Presents a subset or reordering of another column without copying values: row i of this view
 * reads row filteredIndexs[i] of the inner column, so rowSize is the index array's length and
 * every accessor forwards through that mapping. Type, field type and retained size come straight
 * from the inner column. Filtering a view composes index arrays against the same inner column, so
 * nested filters stay one level deep.
 */
package com.lorbenex.polars.spi.data.column;

import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class FilterDataColumn implements DataColumn {

    private final DataColumn innerDataColumn;

    public DataColumn getInnerDataColumn() {
        return innerDataColumn;
    }

    public int[] getFilteredIndexs() {
        return filteredIndexs;
    }

    /**
     * Held by reference, not copied, and returned as-is by getFilteredIndexs, so changing the
     * array changes which rows the view shows; duplicate entries repeat an inner row.
     */
    protected  int[] filteredIndexs;

    public FilterDataColumn(DataColumn innerDataColumn,
                            int[] filteredIndexs) {
        this.innerDataColumn = innerDataColumn;
        this.filteredIndexs = filteredIndexs;
    }

    @Override
    public long getRetainedSize() {
        // Reports the whole inner column's size, not a share proportional to the retained rows.
        return innerDataColumn.getRetainedSize();
    }

    @Override
    public boolean getBit(int row) {
        // A row outside the index array throws ArrayIndexOutOfBoundsException here; the mapped
        // index is checked only by the inner column.
        return innerDataColumn.getBit(filteredIndexs[row]);
    }

    @Override
    public boolean getBoolean(int row) {
        return innerDataColumn.getBoolean(filteredIndexs[row]);

    }

    @Override
    public byte getByte(int row) {
        return innerDataColumn.getByte(filteredIndexs[row]);
    }

    @Override
    public int getInt(int row) {
        return innerDataColumn.getInt(filteredIndexs[row]);
    }

    @Override
    public double getDouble(int row) {
        return innerDataColumn.getDouble(filteredIndexs[row]);
    }

    @Override
    public long getLong(int row) {
        return innerDataColumn.getLong(filteredIndexs[row]);
    }

    @Override
    public float getFloat(int row) {
        return innerDataColumn.getFloat(filteredIndexs[row]);
    }

    @Override
    public DataColumn getArray(int row) {
        return innerDataColumn.getArray(filteredIndexs[row]);
    }

    @Override
    public String getString(int row) {
        return innerDataColumn.getString(filteredIndexs[row]);
    }

    @Override
    public Slice getSlice(int row) {
        return innerDataColumn.getSlice(filteredIndexs[row]);
    }

    @Override
    public UTF8String getUTF8String(int row) {
        return innerDataColumn.getUTF8String(filteredIndexs[row]);
    }

    @Override
    public Date getDate(int row) {
        return innerDataColumn.getDate(filteredIndexs[row]);
    }

    @Override
    public Time getTime(int row) {
        return innerDataColumn.getTime(filteredIndexs[row]);
    }

    @Override
    public Timestamp getTimestamp(int row) {
        return innerDataColumn.getTimestamp(filteredIndexs[row]);
    }

    @Override
    public boolean isNull(int row) {
        return innerDataColumn.isNull(filteredIndexs[row]);
    }

    @Override
    public int rowSize() {
        return filteredIndexs.length;
    }

    @Override
    public DataType getDataType() {
        return innerDataColumn.getDataType();
    }

    @Override
    public FieldType getFieldType() {
        return innerDataColumn.getFieldType();
    }

    @Override
    public DataColumn filter(int[] retainedRows) {
        // Maps through the current indexes, e.g. filteredIndexs {2, 5, 7} and retainedRows {0, 2}
        // give {2, 7} on the inner column.
        int[] newFilteredIndexs = new int[retainedRows.length];
        for(int i=0;i<retainedRows.length;i++){
            newFilteredIndexs[i] = filteredIndexs[retainedRows[i]];
        }
        return new FilterDataColumn(innerDataColumn,newFilteredIndexs);
    }

    @Override
    public void reset() {
        // Resets the inner column itself, which other views over it also see, then drops the index
        // array so later row access fails with NullPointerException.
        innerDataColumn.reset();
        filteredIndexs = null;
    }

    @Override
    public boolean isError(int row) {
        return innerDataColumn.isError(filteredIndexs[row]);
    }

    @Override
    public byte getErrorType(int row) {
        return innerDataColumn.getErrorType(filteredIndexs[row]);
    }
}
