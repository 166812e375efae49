/*
 * Declares row-and-column access to tabular values: sizes, a comparison of two rows within one
 * column, and typed getters addressed by column then row, with java.sql types for dates and times.
 */
package com.lorbenex.polars.io;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public interface DataModel {
    int getColumnSize();

    int getRowSize();

    int compareValue(int column, int leftRow, int rightRow);

    boolean getBoolean(int column, int row);

    int getInt(int column, int row);

    long getLong(int column, int row);

    float getFloat(int column, int row);

    double getDouble(int column, int row);

    String getString(int column, int row);

    Date getDate(int column, int row);

    Time getTime(int column, int row);

    Timestamp getTimestamp(int column, int row);

    Object getObject(int column, int row);
}
