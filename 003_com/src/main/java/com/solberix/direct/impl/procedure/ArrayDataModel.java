/*
 * Holds a result as an array of Columnar columns and answers each DataModel read by delegating to
 * the column at the given index.
 */
package com.solberix.direct.impl.procedure;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.api.model.DataModel;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class ArrayDataModel implements DataModel {

    /**
     * Stored as passed, without copying; null only for the instance made by empty().
     */
    private Columnar[] columnarArray;

    /**
     * Has no columns: getColumnSize and getRowSize return 0, but any cell read throws
     * NullPointerException because the array is null.
     */
    public static ArrayDataModel empty() {
        return new ArrayDataModel();
    }

    /**
     * The row count is read from the first column only, so the columns given here should all have
     * the same size.
     */
    public static ArrayDataModel array(Columnar ...columnarArray) {
        return new ArrayDataModel(columnarArray);
    }

    private ArrayDataModel() {
    }

    private ArrayDataModel(Columnar ...columnarArray) {
        this.columnarArray = columnarArray;
    }

    @Override
    public int getColumnSize() {
        return columnarArray == null ? 0 : columnarArray.length;
    }

    @Override
    public int getRowSize() {
        // Zero columns, whether the array is null or empty, means zero rows.
        return columnarArray == null ? 0 : columnarArray.length == 0 ? 0 : columnarArray[0].getSize();
    }

    @Override
    public int compareValue(int column, int row1, int row2) {
        // No range checks here: a bad column index throws ArrayIndexOutOfBoundsException, and row
        // handling is left to the Columnar.
        return columnarArray[column].compare(row1, row2);
    }

    @Override
    public Object getObject(int row, int column) {
        return columnarArray[column].getObject(row);
    }

    @Override
    public Object getOriginObject(int row, int column) {
        return columnarArray[column].getOriginObject(row);
    }

    @Override
    public boolean getBoolean(int row, int column) {
        return columnarArray[column].getBool(row);
    }

    @Override
    public int getInt(int row, int column) {
        return columnarArray[column].getInt(row);
    }

    @Override
    public long getLong(int row, int column) {
        return columnarArray[column].getLong(row);
    }

    @Override
    public float getFloat(int row, int column) {
        return columnarArray[column].getFloat(row);
    }

    @Override
    public double getDouble(int row, int column) {
        return columnarArray[column].getDouble(row);
    }

    @Override
    public String getString(int row, int column) {
        return columnarArray[column].getString(row);
    }

    @Override
    public Date getDate(int row, int column) {
        return columnarArray[column].getDate(row);
    }

    @Override
    public Time getTime(int row, int column) {
        return columnarArray[column].getTime(row);
    }

    @Override
    public Timestamp getTimestamp(int row, int column) {
        return columnarArray[column].getTimestamp(row);
    }
}
