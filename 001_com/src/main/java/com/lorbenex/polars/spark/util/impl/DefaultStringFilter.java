/*
 * Copies a string column's raw bytes from a Spark InternalRow into a column builder, and treats
 * two rows' values as equal when their byte arrays match, including when both are null.
 */
package com.lorbenex.polars.spark.util.impl;

import com.lorbenex.polars.spark.util.RowFiller;
import com.lorbenex.polars.spi.data.Slices;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;

import java.util.Arrays;

import org.apache.spark.sql.catalyst.InternalRow;

public class DefaultStringFilter implements RowFiller {
    @Override
    public void fillTo(InternalRow src, int col, DataColumnBuilder dest) {
        dest.writeSlice(Slices.wrappedBuffer(src.getBinary(col)));
    }

    @Override
    public boolean equal(InternalRow r1, InternalRow r2, int col) {
        return Arrays.equals(r1.getBinary(col), r2.getBinary(col));
    }
}
