/*
 * Declares typed reads of one row of a DataColumn. The column and row index are passed on every
 * call, so an implementation keeps no row position.
 */
package com.solberix.adapt.model;

import com.lorbenex.polars.spi.data.column.DataColumn;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Extends Serializable, so any field an implementation holds must itself be serializable.
 */
public interface BlockDataGetter extends Serializable {
    boolean getBoolean(DataColumn dataColumn, int rowIndex);

    long getLong(DataColumn dataColumn, int rowIndex);

    int getInt(DataColumn dataColumn, int rowIndex);

    double getDouble(DataColumn dataColumn, int rowIndex);

    String getString(DataColumn dataColumn, int rowIndex);

    float getFloat(DataColumn dataColumn, int rowIndex);

    Object getObject(DataColumn dataColumn, int rowIndex);

    Time getTime(DataColumn dataColumn, int rowIndex);

    Date getDate(DataColumn dataColumn, int rowIndex);

    Timestamp getTimestamp(DataColumn dataColumn, int rowIndex);
}
