/*
 * Contract for copying one column of a Spark InternalRow into a column builder and comparing that
 * column between two rows.
 */
package com.lorbenex.polars.spark.util;

import com.lorbenex.polars.spi.data.column.DataColumnBuilder;

import org.apache.spark.sql.catalyst.InternalRow;

public interface RowFiller {

    void fillTo(InternalRow row, int col, DataColumnBuilder builder);

    boolean equal(InternalRow row1, InternalRow row2, int col);
}
