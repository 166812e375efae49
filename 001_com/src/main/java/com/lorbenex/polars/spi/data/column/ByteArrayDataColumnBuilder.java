/*
 * Appends rows to a growable byte array, one byte per row. Every boolean, bit, null and error
 * write is reduced to writeByte. Reads check the row against rowSize, the count of bytes written,
 * which can be below the array length. build and filter copy the bytes into new exact-length
 * arrays, so the builder can keep writing afterward. reset only rewinds the count and keeps the
 * array.
 */
package com.lorbenex.polars.spi.data.column;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.util.Arrays;

import org.openjdk.jol.info.ClassLayout;

/**
 * Builds a BOOL, BYTE or BIT column, one byte per row. Null rows are stored as 0; the nullable
 * wrapper records which rows are null.
 */
public class ByteArrayDataColumnBuilder extends AbstractDataColumnBuilder {
    private static final long INSTANCE_SIZE = ClassLayout.parseClass(ByteArrayDataColumnBuilder.class).instanceSize();
    private static final int DEFAULT_INITIAL_CAPACITY = 8;

    private final FieldType fieldType;
    private byte[] data;
    private int rowSize;

    public ByteArrayDataColumnBuilder(DataType dataType) {
        this(dataType, DEFAULT_INITIAL_CAPACITY);
    }

    public ByteArrayDataColumnBuilder(DataType dataType, int expectedRowSize) {
        this(FieldTypes.createSimplicity(dataType), expectedRowSize);
    }

    public ByteArrayDataColumnBuilder(FieldType fieldType, int expectedRowSize) {
        this.fieldType = fieldType;
        // A negative expectedRowSize throws NegativeArraySizeException. 0 is allowed, because grow
        // then raises the capacity to 8.
        this.data = new byte[expectedRowSize];
    }

    /**
     * Adopts data as the rows, all of it.
     */
    public ByteArrayDataColumnBuilder(DataType dataType, byte[] data) {
        this(FieldTypes.createSimplicity(dataType), data);
    }

    public ByteArrayDataColumnBuilder(FieldType fieldType, byte[] data) {
        this.fieldType = fieldType;
        this.data = data;
        this.rowSize = data.length;
    }

    private void grow(int capacity) {
        if (capacity <= data.length) {
            return;
        }
        // Grows by half, capped near Integer.MAX_VALUE, and never below the needed capacity.
        // Example: length 8 needing 9 becomes 12.
        int newCapacity = (int) Math.max(Math.min((long) data.length + (data.length >> 1), Integer.MAX_VALUE - 8L), capacity);
        data = Arrays.copyOf(data, Math.max(newCapacity, DEFAULT_INITIAL_CAPACITY));
    }

    @Override
    public void writeNull() {
        writeByte((byte) 0);
    }

    @Override
    public void writeErr(byte errorCode) {
        // The error code is not kept. An error row reads back as 0, like a null.
        writeByte((byte) 0);
    }

    @Override
    public void writeByte(byte value) {
        grow(rowSize + 1);
        // rowSize is both the row count and the next free slot.
        data[rowSize++] = value;
    }

    @Override
    public void writeBool(boolean value) {
        writeByte(value ? (byte) 1 : (byte) 0);
    }

    @Override
    public void writeBit0() {
        writeByte((byte) 0);
    }

    @Override
    public void writeBit1() {
        writeByte((byte) 1);
    }

    @Override
    public void setNull(int row) {
        // A row past the end extends rowSize to row + 1. A row already written is overwritten with
        // 0.
        if (row >= rowSize) {
            grow(row + 1);
            rowSize = row + 1;
        }
        data[row] = 0;
    }

    @Override
    public boolean getBoolean(int row) {
        Preconditions.checkArgument(row < rowSize);
        return data[row] != 0;
    }

    @Override
    public boolean getBit(int row) {
        return getBoolean(row);
    }

    @Override
    public byte getByte(int row) {
        Preconditions.checkArgument(row < rowSize);
        return data[row];
    }

    @Override
    public DataColumn build() {
        // Trimmed to rowSize, so the column does not share the builder's array.
        return new ByteArrayDataColumn(Arrays.copyOf(data, rowSize), rowSize, fieldType);
    }

    @Override
    public int rowSize() {
        return rowSize;
    }

    @Override
    public DataType getDataType() {
        return fieldType.getDataType();
    }

    @Override
    public FieldType getFieldType() {
        return fieldType;
    }

    @Override
    public DataColumnBuilder filter(int[] retainedRows) {
        byte[] retained = new byte[retainedRows.length];
        for (int i = 0; i < retainedRows.length; i++) {
            Preconditions.checkArgument(retainedRows[i] < rowSize);
            retained[i] = data[retainedRows[i]];
        }
        return new ByteArrayDataColumnBuilder(fieldType, retained);
    }

    @Override
    public long getRetainedSize() {
        // Counts the full array capacity, not only the rows written.
        return data.length + INSTANCE_SIZE;
    }

    @Override
    public boolean isNull(int row) {
        return false;
    }

    @Override
    public void reset() {
        // The array keeps its capacity and its old bytes. Later writes overwrite them from row 0.
        rowSize = 0;
    }
}
