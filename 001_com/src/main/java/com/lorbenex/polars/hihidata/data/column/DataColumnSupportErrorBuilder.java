/*
 * Builds a DataColumnSupportError by writing values into an inner builder while tracking one error
 * byte per row in a parallel array. Every ordinary write goes to the inner builder first, then
 * grows the error array to the new row count, which leaves that row's code at zero. writeErr
 * stores the code at the current row index before calling inner.writeErr, so the inner builder
 * owns the row count and the array only follows it. The data type is derived from the inner type
 * through HiDataTypes.createErrable. build hands the array itself to the new column.
 */
package com.lorbenex.polars.hihidata.data.column;

import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.AbstractDataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import it.unimi.dsi.fastutil.Arrays;
import it.unimi.dsi.fastutil.bytes.ByteArrays;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import org.jetbrains.annotations.NotNull;
import org.openjdk.jol.info.ClassLayout;

public class DataColumnSupportErrorBuilder extends AbstractDataColumnBuilder implements SupportErrorDataBufBuilder {
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(DataColumnSupportErrorBuilder.class).instanceSize();

    /**
     * Error code per written row. Its capacity may exceed rowSize, and rows written without an
     * error keep code 0.
     */
    byte[] errorValue;
    DataType dataType;
    FieldType fieldType;

    private DataColumnBuilder inner;

    /**
     * The inner builder must be empty so that error index 0 lines up with its first row;
     * expectedRowSize only presizes the array and may be 0.
     */
    public DataColumnSupportErrorBuilder(@NotNull DataColumnBuilder inner, int expectedRowSize) {
        Preconditions.checkArgument(inner.rowSize() == 0 && expectedRowSize >= 0);
        this.inner = inner;
        this.dataType = HiDataTypes.createErrable(inner.getDataType());
        this.fieldType = FieldTypes.createSimplicity(dataType);
        this.errorValue = new byte[expectedRowSize];
    }

    /**
     * Leaves every field null; only create and filter use it, and both fill in all four fields.
     */
    DataColumnSupportErrorBuilder() {
    }

    /**
     * Adopts the given array as is, without a copy, and requires its length to equal the inner row
     * count so that existing rows stay aligned.
     */
    public static DataColumnSupportErrorBuilder create(@NotNull DataColumnBuilder inner, @NotNull byte[] errorValue) {
        Preconditions.checkArgument(inner.rowSize() == errorValue.length, "inner builder size [%s] is not equal to error values size [%s]", inner.rowSize(), errorValue.length);
        DataColumnSupportErrorBuilder ret = new DataColumnSupportErrorBuilder();
        ret.errorValue = errorValue;
        ret.inner = inner;
        ret.dataType = HiDataTypes.createErrable(inner.getDataType());
        ret.fieldType = FieldTypes.createSimplicity(ret.dataType);
        return ret;
    }

    static void writeError(byte[] errorValues, int index, byte errorValue) {
        errorValues[index] = errorValue;
    }

    static void copyErrorValue(byte[] fromErrorValues, int fromErrorValueIndex, byte[] toErrorValues, int toErrorValueIndex) {
        byte errorValue = fromErrorValues[fromErrorValueIndex];
        writeError(toErrorValues, toErrorValueIndex, errorValue);
    }


    @Override
    public DataColumnSupportError build() {
        // The column receives this array, not a copy, which is why reset swaps in a new array
        // instead of clearing this one.
        return new DataColumnSupportError(inner.build(), this.errorValue, this.dataType);
    }

    @Override
    public long getRetainedSize() {
        return inner.getRetainedSize() + INSTANCE_SIZE + errorValue.length;
    }

    @Override
    public int rowSize() {
        return inner.rowSize();
    }

    @Override
    public DataType getDataType() {
        return dataType;
    }

    @Override
    public DataColumnSupportErrorBuilder filter(int[] retainedRows) {
        DataColumnSupportErrorBuilder ret = new DataColumnSupportErrorBuilder();
        // When every row is kept, retainBytes returns the same array, so the filtered builder can
        // share it with this one.
        ret.errorValue = RetainUtils.retainBytes(errorValue, rowSize(), retainedRows);
        ret.inner = inner.filter(retainedRows);
        ret.dataType = dataType;
        ret.fieldType = fieldType;
        return ret;
    }

    @Override
    public void writeNull() {
        // Same order in each write method: append to inner first, then grow the array to the new
        // inner row count so that index rowSize - 1 exists.
        inner.writeNull();
        ensureCapacity(inner.rowSize());
    }


    @Override
    public void writeBit0() {
        inner.writeBit0();
        ensureCapacity(inner.rowSize());
    }

    @Override
    public void writeBit1() {
        inner.writeBit1();
        ensureCapacity(inner.rowSize());
    }


    @Override
    public void writeByte(byte v) {
        inner.writeByte(v);
        ensureCapacity(inner.rowSize());
    }

    @Override
    public void writeBool(boolean v) {
        inner.writeBool(v);
        ensureCapacity(inner.rowSize());
    }


    @Override
    public void writeShort(short v) {
        inner.writeShort(v);
        ensureCapacity(inner.rowSize());
    }


    @Override
    public void writeInt(int v) {
        inner.writeInt(v);
        ensureCapacity(inner.rowSize());
    }


    @Override
    public void writeFloat(float v) {
        inner.writeFloat(v);
        ensureCapacity(inner.rowSize());
    }


    @Override
    public void writeLong(long v) {
        inner.writeLong(v);
        ensureCapacity(inner.rowSize());
    }

    @Override
    public void writeDouble(double v) {
        inner.writeDouble(v);
        ensureCapacity(inner.rowSize());
    }

    @Override
    public void writeString(String v) {
        inner.writeString(v);
        ensureCapacity(inner.rowSize());
    }

    @Override
    public void writeSlice(Slice v) {
        inner.writeSlice(v);
        ensureCapacity(inner.rowSize());
    }

    @Override
    public void writeTime(Time v) {
        inner.writeTime(v);
        ensureCapacity(inner.rowSize());
    }

    @Override
    public void writeDate(Date v) {
        inner.writeDate(v);
        ensureCapacity(inner.rowSize());
    }

    @Override
    public void writeTimestamp(Timestamp v) {
        inner.writeTimestamp(v);
        ensureCapacity(inner.rowSize());
    }

    @Override
    public void writeArray(DataColumn v) {
        inner.writeArray(v);
        ensureCapacity(inner.rowSize());
    }

    @Override
    public void writeErr(ErrorValueType errorType) {
        // The index is the row count before the write. The array grows to hold it, the code is
        // stored, and then inner.writeErr appends the row. Example: with 3 rows the code lands at
        // index 3 and inner grows to 4 rows; reading rowSize after the inner write would put it
        // one slot too far.
        int rowSize = inner.rowSize();
        ensureCapacity(rowSize + 1);
        byte type = errorType.getCode();
        writeError(errorValue, rowSize, type);
        inner.writeErr(type);
    }

    @Override
    public void writeErr(byte type) {
        int rowSize = inner.rowSize();
        ensureCapacity(rowSize + 1);
        writeError(errorValue, rowSize, type);
        inner.writeErr(type);
    }

    @Override
    public boolean isError(int row) {
        return errorValue[row] > 0;
    }

    @Override
    public byte getErrorType(int row) {
        return errorValue[row];
    }

    @Override
    public boolean isNull(int row) {
        // Unlike the built column, this does not exclude error rows and returns whatever the inner
        // builder reports.
        return inner.isNull(row);
    }


    @Override
    public boolean getBit(int row) {
        return inner.getBit(row);
    }

    @Override
    public boolean getBoolean(int row) {
        return inner.getBoolean(row);
    }

    @Override
    public byte getByte(int row) {
        return inner.getByte(row);
    }


    @Override
    public int getInt(int row) {
        return inner.getInt(row);
    }


    @Override
    public double getDouble(int row) {
        return inner.getDouble(row);
    }


    @Override
    public long getLong(int row) {
        return inner.getLong(row);
    }


    @Override
    public float getFloat(int row) {
        return inner.getFloat(row);
    }


    @Override
    public Slice getSlice(int row) {
        return inner.getSlice(row);
    }

    @Override
    public String getString(int row) {
        return inner.getString(row);
    }

    @Override
    public UTF8String getUTF8String(int row) {
        return inner.getUTF8String(row);
    }


    @Override
    public Date getDate(int row) {
        return inner.getDate(row);
    }

    @Override
    public Time getTime(int row) {
        return inner.getTime(row);
    }

    @Override
    public Timestamp getTimestamp(int row) {
        return inner.getTimestamp(row);
    }

    @Override
    public DataColumn getArray(int row) {
        return inner.getArray(row);
    }

    @Override
    public void reset() {
        // The error array is replaced rather than cleared, since a built column may still share it.
        inner.reset();
        errorValue = new byte[errorValue.length];
    }

    // Grows the error array by half its length, capped at the maximum array size, but at least to rowSize
    private void ensureCapacity(int rowSize) {
        // Growth is skipped while the array already covers the requested count.
        int capacity = rowSize;
        if (capacity <= errorValue.length) {
            return;
        }

        // The long arithmetic keeps length plus half from overflowing before the cap. Example:
        // length 10 and need 11 gives max(min(15, MAX), 11) = 15; length 0 and need 1 gives max(0,
        // 1) = 1. ByteArrays.grow keeps the existing codes.
        capacity = (int) Math.max(Math.min((long) errorValue.length + (errorValue.length >> 1), Arrays.MAX_ARRAY_SIZE), capacity);
        errorValue = ByteArrays.grow(errorValue, capacity);
    }


    @Override
    public FieldType getFieldType() {
        return fieldType;
    }
}
