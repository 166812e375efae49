/*
 * Wraps two existing columns as one pair column without copying them. Filter, reset and retained
 * size are forwarded to both halves so that they stay row-aligned. Row count and data type are
 * derived from the halves on each call.
 */
package com.lorbenex.polars.hihidata.data.operator.window.udf;

import com.lorbenex.polars.hihidata.data.column.ErrorValueType;
import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Column of {@link WindowSortPairType}: two columns of the same row count, read together as one
 * value per row. Values are only reached through the two halves; the single-value getters throw.
 * A pair is never null nor an error.
 */
public class WindowSortPairDataColumn implements DataColumn {
    /**
     * Callers must supply halves with the same row count; nothing here checks it, and rowSize
     * reads only the first half.
     */
    private final DataColumn first;
    private final DataColumn second;

    public WindowSortPairDataColumn(DataColumn first, DataColumn second) {
        this.first = first;
        this.second = second;
    }

    public DataColumn getFirst() {
        return first;
    }

    public DataColumn getSecond() {
        return second;
    }

    @Override
    public int rowSize() {
        return first.rowSize();
    }

    @Override
    public DataType getDataType() {
        // A new type is built on every call and carries the halves' current data types.
        // WindowSortPairFoundation reads these halves back when it builds a sort helper.
        return new WindowSortPairType(first.getDataType(), second.getDataType());
    }

    @Override
    public FieldType getFieldType() {
        return FieldTypes.createSimplicity(getDataType());
    }

    @Override
    public DataColumn filter(int[] rows) {
        // Both halves are filtered with the same row list, so row i of the result still pairs the
        // values that were together at rows[i].
        return new WindowSortPairDataColumn(first.filter(rows), second.filter(rows));
    }

    @Override
    public void reset() {
        // Both halves are reset together, so neither is left with rows the other has lost.
        first.reset();
        second.reset();
    }

    @Override
    public long getRetainedSize() {
        // The size is the sum of what the two halves report; the wrapper itself is not counted.
        return first.getRetainedSize() + second.getRetainedSize();
    }

    @Override
    public boolean getBit(int row) {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    @Override
    public boolean getBoolean(int row) {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    @Override
    public byte getByte(int row) {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    @Override
    public int getInt(int row) {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    @Override
    public double getDouble(int row) {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    @Override
    public long getLong(int row) {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    @Override
    public float getFloat(int row) {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    @Override
    public DataColumn getArray(int row) {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    @Override
    public String getString(int row) {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    @Override
    public Slice getSlice(int row) {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    @Override
    public Date getDate(int row) {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    @Override
    public Time getTime(int row) {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    @Override
    public Timestamp getTimestamp(int row) {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    @Override
    public boolean isNull(int row) {
        // Null and error state live inside each half, so the pair row answers no even when a half
        // holds a null at that row.
        return false;
    }

    @Override
    public boolean isError(int row) {
        return false;
    }

    @Override
    public byte getErrorType(int row) {
        return ErrorValueType.NO_ERROR.getCode();
    }
}
