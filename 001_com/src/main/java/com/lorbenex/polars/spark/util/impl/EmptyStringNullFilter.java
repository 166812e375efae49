/*
 * Replaces the default copy so that a null or zero-length value becomes a builder null; equal is
 * inherited, so rows are still compared by their raw bytes.
 */
package com.lorbenex.polars.spark.util.impl;

import com.lorbenex.polars.spi.data.Slices;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;

import org.apache.spark.sql.catalyst.InternalRow;

/**
 * Writes null for null or empty string values
 */
public class EmptyStringNullFilter extends DefaultStringFilter {
    @Override
    public void fillTo(InternalRow src, int col, DataColumnBuilder dest) {
        byte[] srcBinary = src.getBinary(col);
        if (srcBinary == null || srcBinary.length == 0) {
            dest.writeNull();
        } else {
            dest.writeSlice(Slices.wrappedBuffer(srcBinary));
        }
    }
}
