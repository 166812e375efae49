/*
 * Serves a table from a row-major Object[][] held by reference, where values[row][column] is one
 * cell. Typed getters cast the cell to the requested type and replace null with a per-type
 * placeholder. getObject and compareValue work on the raw cell, null included.
 */
package com.solberix.impl.datamodel;

import com.solberix.api.model.DataModel;
import com.solberix.constant.Constants;
import com.solberix.utils.CompareUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class ObjectDataModel implements DataModel {
    private Object[][] values;

    private ObjectDataModel() {
    }

    public ObjectDataModel(Object[][] values) {
        this.values = values;
    }

    @Override
    public int getColumnSize() {
        // The column count comes from the first row only; a null or empty array, or a null first
        // row, gives 0, and later rows of other lengths are not checked.
        return values == null || values.length == 0 || values[0] == null ? 0 : values[0].length;
    }

    @Override
    public int getRowSize() {
        return values == null ? 0 : values.length;
    }

    @Override
    public int compareValue(int column, int row1, int row2) {
        // Compares raw cells, so nulls reach CompareUtils as null rather than as the typed
        // placeholders.
        return CompareUtils.compare(getObject(row1, column), getObject(row2, column));
    }

    @Override
    public boolean getBoolean(int row, int column) {
        Object value = values[row][column];
        // Unboxes the cell as a Boolean; a non-Boolean cell throws ClassCastException.
        return value == null ? false : (boolean) value;
    }

    // null cells of numeric columns map to fixed sentinel values
    @Override
    public int getInt(int row, int column) {
        Object value = values[row][column];
        // Int and long use MIN_VALUE + 7; float and double use -MAX_VALUE, the most negative
        // finite value rather than negative infinity. A non-Number cell throws ClassCastException,
        // and intValue narrows wider numbers.
        return value == null ? Integer.MIN_VALUE + 7 : ((Number) value).intValue();
    }

    @Override
    public long getLong(int row, int column) {
        Object value = values[row][column];
        return value == null ? Long.MIN_VALUE + 7 : ((Number) value).longValue();
    }

    @Override
    public float getFloat(int row, int column) {
        Object value = values[row][column];
        return value == null ? -Float.MAX_VALUE : ((Number) value).floatValue();
    }

    @Override
    public double getDouble(int row, int column) {
        Object value = values[row][column];
        return value == null ? -Double.MAX_VALUE : ((Number) value).doubleValue();
    }

    @Override
    public String getString(int row, int column) {
        Object value = values[row][column];
        // Null maps to a Constants.Null placeholder here and in the date and time getters; other
        // cells are cast directly and throw on a type mismatch.
        return value == null ? Constants.Null.STRING : (String) value;
    }

    @Override
    public Date getDate(int row, int column) {
        Object value = values[row][column];
        return value == null ? Constants.Null.DATE : (Date) value;
    }

    @Override
    public Time getTime(int row, int column) {
        Object value = values[row][column];
        return value == null ? Constants.Null.TIME : (Time) value;
    }

    @Override
    public Timestamp getTimestamp(int row, int column) {
        Object value = values[row][column];
        return value == null ? Constants.Null.TIMESTAMP : (Timestamp) value;
    }

    @Override
    public Object getObject(int row, int column) {
        return values[row][column];
    }
}
