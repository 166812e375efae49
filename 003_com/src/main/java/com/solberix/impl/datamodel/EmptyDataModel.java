/*
 * Model with a fixed column count and no rows. Getters ignore their arguments and return neutral
 * values: false, zero, an empty string, or null for dates, times, timestamps and objects.
 * Instances are made only through create, and two are equal when their column counts match.
 */
package com.solberix.impl.datamodel;

import com.solberix.api.model.DataModel;
import com.fr.stable.AssistUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class EmptyDataModel implements DataModel {

    private int columnSize;

    private EmptyDataModel() {

    }

    private EmptyDataModel(int columnSize) {
        this.columnSize = columnSize;
    }

    public static DataModel create() {
        // Without an argument the model has zero columns.
        return new EmptyDataModel(0);
    }

    public static DataModel create(int columnSize) {
        return new EmptyDataModel(columnSize);
    }

    @Override
    public int getColumnSize() {
        return this.columnSize;
    }

    @Override
    public int getRowSize() {
        return 0;
    }

    @Override
    public int compareValue(int column, int row1, int row2) {
        // Returning 0 makes any two rows compare equal.
        return 0;
    }

    @Override
    public boolean getBoolean(int row, int column) {
        return false;
    }

    @Override
    public int getInt(int row, int column) {
        return 0;
    }

    @Override
    public long getLong(int row, int column) {
        return 0;
    }

    @Override
    public float getFloat(int row, int column) {
        return 0;
    }

    @Override
    public double getDouble(int row, int column) {
        return 0;
    }

    @Override
    public String getString(int row, int column) {
        return "";
    }

    @Override
    public Date getDate(int row, int column) {
        return null;
    }

    @Override
    public Time getTime(int row, int column) {
        return null;
    }

    @Override
    public Timestamp getTimestamp(int row, int column) {
        return null;
    }

    @Override
    public Object getObject(int row, int column) {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashCode both depend only on the column count, so they stay consistent.
        return o instanceof EmptyDataModel && AssistUtils.equals(columnSize, ((EmptyDataModel) o).columnSize);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(columnSize);
    }
}
