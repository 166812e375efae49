/*
 * Accumulates a pair column by delegating to two ordinary builders, one per half, each created
 * from its own data type. Callers write every row through getFirst and getSecond, since this
 * builder's own write methods all throw. build then builds both halves and wraps them in a
 * WindowSortPairDataColumn. Filter, reset and retained size are forwarded to both halves so they
 * stay row-aligned, and row count and data type are derived from the halves on each call.
 */
package com.lorbenex.polars.hihidata.data.operator.window.udf;

import com.lorbenex.polars.hihidata.data.column.ErrorValueType;
import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Builds a {@link WindowSortPairDataColumn}: rows are appended to the two half builders, which
 * must end with the same size. The single-value writers and getters throw.
 */
public class WindowSortPairDataColumnBuilder implements DataColumnBuilder {
    /**
     * Owned by this builder; rows written to it through getFirst count toward rowSize and end up
     * in build.
     */
    private final DataColumnBuilder first;
    private final DataColumnBuilder second;

    /**
     * Each half gets its own builder from DataColumnCreator, created from its own type, so the two
     * halves need not share a type, for example an int first half and a string second half.
     */
    public WindowSortPairDataColumnBuilder(DataType first, DataType second) {
        this(DataColumnCreator.create(first), DataColumnCreator.create(second));
    }

    /**
     * Used by filter to wrap half builders that are already filtered, without creating new ones
     * from types.
     */
    private WindowSortPairDataColumnBuilder(DataColumnBuilder first, DataColumnBuilder second) {
        this.first = first;
        this.second = second;
    }

    public DataColumnBuilder getFirst() {
        return first;
    }

    public DataColumnBuilder getSecond() {
        return second;
    }

    @Override
    public DataColumn build() {
        // Both halves are built in this one call. A row written to only one half leaves the halves
        // with unequal lengths, and build does not compare them.
        return new WindowSortPairDataColumn(first.build(), second.build());
    }

    @Override
    public long getRetainedSize() {
        return first.getRetainedSize() + second.getRetainedSize();
    }

    @Override
    public int rowSize() {
        // Reads only the first half, so a row counts here as soon as it is written to the first
        // half, whatever the second holds.
        return first.rowSize();
    }

    @Override
    public DataType getDataType() {
        // Derived from the half builders rather than stored, so it always matches the halves the
        // built column will carry.
        return new WindowSortPairType(first.getDataType(), second.getDataType());
    }

    @Override
    public FieldType getFieldType() {
        return FieldTypes.createSimplicity(getDataType());
    }

    @Override
    public DataColumnBuilder filter(int[] rows) {
        // Both halves get the same row list, which keeps the pairs aligned in the filtered
        // builder.
        return new WindowSortPairDataColumnBuilder(first.filter(rows), second.filter(rows));
    }

    @Override
    public void reset() {
        // Both halves are cleared together; clearing only one would shift every later pair out of
        // alignment.
        first.reset();
        second.reset();
    }

    @Override
    public void writeNull() {
        // A pair row cannot be null or an error, so writeNull and writeErr throw like the value
        // writers. A null has to be written into one of the half builders.
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    @Override
    public void writeErr(byte errorCode) {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    /**
     * All typed writers below throw as well, because a single value cannot fill two halves; values
     * go through getFirst and getSecond.
     */
    @Override
    public void writeBit0() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    @Override
    public void writeBit1() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    @Override
    public void writeByte(byte b) {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    @Override
    public void writeBool(boolean bool) {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    @Override
    public void writeShort(short s) {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    @Override
    public void writeInt(int i) {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    @Override
    public void writeFloat(float f) {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    @Override
    public void writeLong(long l) {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    @Override
    public void writeDouble(double d) {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    @Override
    public void writeString(String str) {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    @Override
    public void writeSlice(Slice slice) {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    @Override
    public void writeTime(Time time) {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    @Override
    public void writeDate(Date date) {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    @Override
    public void writeTimestamp(Timestamp datetime) {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    @Override
    public void writeCellBytes(byte[] bytes) {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    @Override
    public void writeArray(DataColumn subColumn) {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    /**
     * Reading back also goes through the halves; the pair itself holds no single value per row.
     */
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
        // Matches the pair column: a pair row is never null or an error, even when a half holds a
        // null or an error at that row.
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
