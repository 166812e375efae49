/*
 * Each getter delegates to the Row getter with the same index, so the column must hold the
 * external Java type Spark uses for it, such as java.sql.Timestamp or Date. It implements the same
 * SparkRow interface as DPSparkInternalRow, so code written against SparkRow can read either kind
 * of row.
 */
package com.fr.dp.etl.spark.row;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;

import org.apache.spark.sql.Row;

/**
 * SparkRow over an external Spark Row, whose values are already Java objects.
 */
public class DPSparkRow implements SparkRow {

    private final Row row;

    public DPSparkRow(Row row) {
        this.row = row;
    }

    @Override
    public boolean isNullAt(int index) {
        return row.isNullAt(index);
    }

    @Override
    public String getString(int index) {
        // Row.getString returns null for a null field, whereas the primitive getters below throw,
        // so check isNullAt before calling those.
        return row.getString(index);
    }

    @Override
    public Timestamp getTimestamp(int index) {
        return row.getTimestamp(index);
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
        return row.getDate(index);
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
        // Row has no typed binary getter, so getAs casts the stored byte array.
        return row.getAs(index);
    }

    /**
     * The Row already holds a BigDecimal, so precision and scale are not needed to read it.
     */
    @Override
    public BigDecimal getDecimal(int index, int precision, int scale) {
        return row.getDecimal(index);
    }
}
