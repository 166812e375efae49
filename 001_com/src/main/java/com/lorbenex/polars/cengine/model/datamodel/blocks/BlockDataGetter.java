/*
 * Reads one row of a DataColumn as a chosen Java type. Implementations decide which reads a column
 * type supports and how they handle null rows and conversions.
 */
package com.lorbenex.polars.cengine.model.datamodel.blocks;

import com.lorbenex.polars.spi.data.column.DataColumn;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public interface BlockDataGetter {

    boolean getBoolean(DataColumn dataColumn, int row);


    long getLong(DataColumn dataColumn, int row);

    int getInt(DataColumn dataColumn, int row);


    double getDouble(DataColumn dataColumn, int row);


    String getString(DataColumn dataColumn, int row);


    float getFloat(DataColumn dataColumn, int row);

    /**
     * The generic read; ArrayColumnHelper relies on it for any element type.
     */
    Object getObject(DataColumn dataColumn, int row);


    Time getTime(DataColumn dataColumn, int row);

    Date getDate(DataColumn dataColumn, int row);

    Timestamp getTimestamp(DataColumn dataColumn, int row);
}
