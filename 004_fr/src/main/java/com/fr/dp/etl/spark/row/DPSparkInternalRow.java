/*
 * Indices are positions in the wrapped InternalRow, and each getter assumes the schema holds the
 * matching type at that position. Only isNullAt checks for null, so callers should test it before
 * calling any other getter.
 */
package com.fr.dp.etl.spark.row;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;

import org.apache.spark.sql.catalyst.InternalRow;
import org.apache.spark.sql.catalyst.util.DateTimeUtils;

/**
 * SparkRow over a Spark InternalRow: strings are UTF8String, dates are day counts and timestamps
 * are microseconds since the epoch, converted here to Java values.
 */
public class DPSparkInternalRow implements SparkRow {

    private final InternalRow row;

    public DPSparkInternalRow(InternalRow row) {
        this.row = row;
    }

    @Override
    public boolean isNullAt(int index) {
        return row.isNullAt(index);
    }

    @Override
    public String getString(int index) {
        // A null field has no UTF8String to convert, so isNullAt must be checked first.
        return row.getUTF8String(index).toString();
    }

    @Override
    public Timestamp getTimestamp(int index) {
        // Example: a stored value of 1,500,000 microseconds becomes a Timestamp 1.5 seconds after
        // the epoch.
        return DateTimeUtils.toJavaTimestamp(row.getLong(index));
    }

    @Override
    public long getLong(int index) {
        return row.getLong(index);
    }

    @Override
    public int getInt(int index) {
        return row.getInt(index);
    }

    @Override
    public double getDouble(int index) {
        return row.getDouble(index);
    }

    @Override
    public float getFloat(int index) {
        return row.getFloat(index);
    }

    @Override
    public Date getDate(int index) {
        // The stored int counts days from the epoch: 0 is the epoch day and 1 the day after.
        return DateTimeUtils.toJavaDate(row.getInt(index));
    }

    @Override
    public short getShort(int index) {
        return row.getShort(index);
    }

    @Override
    public boolean getBoolean(int index) {
        return row.getBoolean(index);
    }

    @Override
    public byte getByte(int index) {
        return row.getByte(index);
    }

    @Override
    public byte[] getBinary(int index) {
        return row.getBinary(index);
    }

    @Override
    public BigDecimal getDecimal(int index, int precision, int scale) {
        // InternalRow may store a decimal in compact form, so the precision and scale must match
        // the column's DecimalType to read it correctly.
        return row.getDecimal(index, precision, scale).toJavaBigDecimal();
    }
}
