/*
 * Row-and-column model over an array of column objects: every getter picks the column by index and
 * asks it for the row, and compareValue delegates to the column's own comparison. Row and column
 * counts are computed once at construction from the array.
 */
package com.solberix.impl.datamodel;

import com.solberix.api.data.columnar.BaseColumnar;
import com.solberix.api.model.DataModel;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Arrays;

public class ColumnarDataModel implements DataModel {

    private BaseColumnar[] columnars;
    private int rowSize;
    private int columnSize;

    private ColumnarDataModel(BaseColumnar[] columnars) {
        this.columnars = columnars;
        init();
    }

    public static ColumnarDataModel create(BaseColumnar[] columnars) {
        return new ColumnarDataModel(columnars);
    }

    private void init() {
        // A null or empty array gives 0 rows and 0 columns; otherwise the first column's size is
        // used as the row count, and the other columns' sizes are not checked.
        rowSize = columnars == null ? 0 : (columnars.length == 0 ? 0 : columnars[0].size());
        columnSize = columnars == null ? 0 : columnars.length;
    }

    public BaseColumnar[] getColumnars() {
        if (null != columnars) {
            // Arrays.copyOf makes a shallow copy, so callers cannot swap columns in this model,
            // but the column objects themselves are shared.
            return Arrays.copyOf(columnars, columnars.length);
        }
        return null;
    }

    @Override
    public int getColumnSize() {
        return columnSize;
    }

    @Override
    public int getRowSize() {
        return rowSize;
    }

    @Override
    public int compareValue(int column, int row1, int row2) {
        return columnars[column].compare(row1, row2);
    }

    @Override
    public Object getObject(int row, int column) {
        // The column index is applied to the array first, so an out-of-range column throws before
        // any row is read.
        return columnars[column].getObject(row);
    }

    @Override
    public boolean getBoolean(int row, int column) {
        return columnars[column].getBoolean(row);
    }

    @Override
    public int getInt(int row, int column) {
        return columnars[column].getInt(row);
    }

    @Override
    public long getLong(int row, int column) {
        return columnars[column].getLong(row);
    }

    @Override
    public float getFloat(int row, int column) {
        return columnars[column].getFloat(row);
    }

    @Override
    public double getDouble(int row, int column) {
        return columnars[column].getDouble(row);
    }

    @Override
    public String getString(int row, int column) {
        return columnars[column].getString(row);
    }

    @Override
    public Date getDate(int row, int column) {
        return columnars[column].getDate(row);
    }

    @Override
    public Time getTime(int row, int column) {
        return columnars[column].getTime(row);
    }

    @Override
    public Timestamp getTimestamp(int row, int column) {
        return columnars[column].getTimestamp(row);
    }


}
