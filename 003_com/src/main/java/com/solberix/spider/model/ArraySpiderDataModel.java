/*
 * Shows an array of Columnar columns as a SpiderDataModel. Each accessor picks the column by index
 * and asks that column for the row, so typed reads, comparisons and sizes all come from the
 * columns. The array is held by reference, and gc may swap entries in it in place.
 */
package com.solberix.spider.model;

import com.solberix.api.data.columnar.Columnar;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.function.IntPredicate;

public class ArraySpiderDataModel implements SpiderDataModel {
    private Columnar[] columnarArray;

    /**
     * Builds a model with no array at all; getColumnSize and getRowSize report 0 for it through
     * their null checks.
     */
    public static ArraySpiderDataModel empty() {
        return new ArraySpiderDataModel();
    }

    /**
     * When the caller passes an array, varargs keeps that same array, so later gc replacements are
     * visible to anyone else holding it.
     */
    public static ArraySpiderDataModel array(Columnar... columnarArray) {
        return new ArraySpiderDataModel(columnarArray);
    }

    private ArraySpiderDataModel() {
    }

    private ArraySpiderDataModel(Columnar... columnarArray) {
        this.columnarArray = columnarArray;
    }


    @Override
    public Columnar getColumn(int columnIndex) {
        return columnarArray[columnIndex];
    }

    @Override
    public SpiderDataModel gc(IntPredicate whichCol) {
        // Only columns that are MultiColumnar and accepted by whichCol are replaced by their
        // collected form; the same model is returned for chaining.
        for (int i = 0; i < getColumnSize(); i++) {
            if (columnarArray[i] instanceof MultiColumnar && whichCol.test(i)) {
                columnarArray[i] = ((MultiColumnar) columnarArray[i]).collect();
            }
        }

        return this;
    }

    @Override
    public int getColumnSize() {
        return columnarArray == null ? 0 : columnarArray.length;
    }

    @Override
    public int getRowSize() {
        // The row count is taken from column 0 alone, so callers rely on all columns sharing that
        // size; an empty array gives 0.
        return columnarArray == null ? 0 : columnarArray.length == 0 ? 0 : columnarArray[0].getSize();
    }

    @Override
    public int compareValue(int column, int row1, int row2) {
        // Arguments are the column first, then two row indexes, unlike the getX accessors, which
        // take the row first.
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
