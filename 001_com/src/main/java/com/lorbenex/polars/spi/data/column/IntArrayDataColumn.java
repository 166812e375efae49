/*
 * Stores INT or FLOAT values in a plain int array whose first rowSize slots are live, with an
 * optional parallel byte array of error codes. Getters check the row against rowSize and read the
 * int directly, reinterpreting its bits for floats. filter and copyRows gather values and error
 * codes into new arrays. copyRowsWithNull does the same, but turns -1 positions into placeholder
 * values recorded in a bit set and wraps the result in NullableDataColumn. The retained size is
 * computed once and cached.
 */
package com.lorbenex.polars.spi.data.column;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.SizeOf;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.data.column.tools.SimpleBitSet;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.spi.tools.RamUsageEstimator;

import javax.annotation.Nullable;

import org.openjdk.jol.info.ClassLayout;

/**
 * Holds INT or FLOAT rows as one int per row, floats as their raw bits. An optional array of
 * error codes, one per row, marks rows that hold an error (code above 0).
 */
public class IntArrayDataColumn extends DefaultDataColumn {
    private static final long INSTANCE_SIZE = ClassLayout.parseClass(IntArrayDataColumn.class).instanceSize();

    final int[] data;
    final int rowSize;
    final FieldType fieldType;
    @Nullable
    final byte[] errorTypes;

    /**
     * Cached retained size, where -1 means not yet computed; the fields it sums are final, so once
     * computed it is reused.
     */
    private long objectSize = -1;

    public IntArrayDataColumn(int[] data, int rowSize, DataType dataType) {
        this(data, rowSize, FieldTypes.createSimplicity(dataType), null);
    }

    public IntArrayDataColumn(int[] data, int rowSize, FieldType fieldType) {
        this(data, rowSize, fieldType, null);
    }

    public IntArrayDataColumn(int[] data, int rowSize, DataType dataType, @Nullable byte[] errorTypes) {
        this(data, rowSize, FieldTypes.createSimplicity(dataType), errorTypes);
    }

    public IntArrayDataColumn(int[] data, int rowSize, FieldType fieldType, @Nullable byte[] errorTypes) {
        // data may be longer than rowSize and the extra slots are ignored; errorTypes is indexed
        // by row, so it needs at least rowSize entries.
        Preconditions.checkArgument(data != null && rowSize <= data.length, "rowSize exceeds the data");
        // The type check is left to the builder, so the column and its builder accept the same
        // data types.
        IntArrayDataColumnBuilder.checkIntArrayType(fieldType.getDataType());
        this.data = data;
        this.rowSize = rowSize;
        this.fieldType = fieldType;
        this.errorTypes = errorTypes;
    }

    /**
     * Returns the backing array itself. It may be longer than rowSize.
     */
    public int[] getDataUnsafe() {
        return data;
    }

    @Override
    public int getInt(int row) {
        // Only the upper bound is checked; a negative row fails on the array access instead.
        Preconditions.checkArgument(row < rowSize);
        return data[row];
    }

    @Override
    public float getFloat(int row) {
        Preconditions.checkArgument(row < rowSize);
        // The int holds raw IEEE 754 bits, so for example 0x3F800000 reads back as 1.0f.
        return Float.intBitsToFloat(data[row]);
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
    public boolean isNull(int row) {
        // nulls come from a NullableDataColumn wrapper
        return false;
    }

    @Override
    public boolean isError(int row) {
        // Codes of 0 or below count as no error, and without the array no row is an error.
        return errorTypes != null && errorTypes[row] > 0;
    }

    @Override
    public byte getErrorType(int row) {
        return errorTypes == null ? 0 : errorTypes[row];
    }

    @Override
    public long getRetainedSize() {
        if (objectSize == -1L) {
            // Includes the whole backing array, not just its first rowSize entries.
            objectSize = INSTANCE_SIZE + SizeOf.sizeOf(data) + SizeOf.sizeOf(errorTypes) + RamUsageEstimator.sizeOf(fieldType);
        }
        return objectSize;
    }

    @Override
    public DataColumn filter(int[] retainedRows) {
        // Values are gathered by position from retainedRows, and the new column's rowSize is the
        // number of retained rows.
        return new IntArrayDataColumn(RetainedRowsUtils.retainIntArrayV2(data, retainedRows), retainedRows.length, fieldType,
                errorTypes == null ? null : retainBytes(errorTypes, retainedRows));
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return new IntArrayDataColumnEncoding();
    }

    @Override
    public DataColumn copyRows(int[] rows) {
        // Copying and filtering give the same result: fresh arrays holding the selected rows.
        return filter(rows);
    }

    @Override
    public DataColumn copyRowsWithNull(int[] newRows) {
        int[] newData = new int[newRows.length];
        SimpleBitSet nullSet = new SimpleBitSet();
        // Error codes are carried only when this column has them; null rows keep code 0.
        byte[] newErrorTypes = errorTypes == null ? null : new byte[newRows.length];
        for (int i = 0; i < newData.length; i++) {
            // -1 marks a missing row: NULL_VALUE here and a bit in the wrapper's null set
            if (newRows[i] == -1) {
                // The placeholder keeps the inner array dense, one entry per row, while the bit
                // set is what marks the row as null.
                newData[i] = IntArrayDataColumnBuilder.NULL_VALUE;
                nullSet.set(i);
            } else {
                newData[i] = data[newRows[i]];
                if (newErrorTypes != null) {
                    newErrorTypes[i] = errorTypes[newRows[i]];
                }
            }
        }
        // The inner column spans all new rows and the wrapper gets the nullable form of the field
        // type; e.g. newRows {2,-1} gives data {data[2], NULL_VALUE} with bit 1 set.
        return new NullableDataColumn(new IntArrayDataColumn(newData, newData.length, fieldType, newErrorTypes), nullSet, newRows.length, FieldTypes.createNullable(fieldType));
    }

    private static byte[] retainBytes(byte[] source, int[] rows) {
        // Gathers one byte per requested row, keeping the request order.
        byte[] result = new byte[rows.length];
        for (int i = 0; i < rows.length; i++) {
            result[i] = source[rows[i]];
        }
        return result;
    }
}
