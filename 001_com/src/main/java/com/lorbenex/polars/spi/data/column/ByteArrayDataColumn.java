/*
 * Keeps one byte per row in a plain array and reads it raw as a byte, or as a boolean or bit. The
 * column itself never reports a null. copyRowsWithNull produces missing rows by wrapping a fresh
 * copy in a NullableDataColumn with a nullable field type. copyRows, copyRowsWithNull and filter
 * all produce a new array of exactly the requested length.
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

import org.openjdk.jol.info.ClassLayout;

/**
 * Holds BOOL, BYTE or BIT rows as one byte per row; for booleans any non-zero byte is true.
 */
public class ByteArrayDataColumn extends DefaultDataColumn {
    private static final long INSTANCE_SIZE = ClassLayout.parseClass(ByteArrayDataColumn.class).instanceSize();

    /**
     * May be longer than rowSize. Bytes past rowSize are not rows.
     */
    final byte[] data;
    final int rowSize;
    final FieldType fieldType;

    /**
     * Stays -1 until getRetainedSize first computes the size. The size then stays cached, since
     * every field it depends on is final.
     */
    private long objectSize = -1;

    public ByteArrayDataColumn(byte[] data, int rowSize, DataType dataType) {
        this(data, rowSize, FieldTypes.createSimplicity(dataType));
    }

    public ByteArrayDataColumn(byte[] data, int rowSize, FieldType fieldType) {
        // A null array, or a rowSize beyond the array's length, fails here, so reads below rowSize
        // stay inside the array.
        Preconditions.checkArgument(data != null && rowSize <= data.length, "rowSize exceeds the data");
        this.data = data;
        this.rowSize = rowSize;
        this.fieldType = fieldType;
    }

    /**
     * Returns the backing array itself. It may be longer than rowSize.
     */
    public byte[] getDataUnsafe() {
        return data;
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
    public long getRetainedSize() {
        if (objectSize == -1L) {
            // Counts the whole backing array, not only rowSize bytes, plus the field type's
            // estimate.
            objectSize = INSTANCE_SIZE + SizeOf.sizeOf(data) + RamUsageEstimator.sizeOf(fieldType);
        }
        return objectSize;
    }

    @Override
    public DataColumn filter(int[] retainedRows) {
        return copyRows(retainedRows);
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return new ByteArrayDataColumnEncoding();
    }

    @Override
    public DataColumn copyRows(int[] rows) {
        // The copy is exactly rows.length long, in the order given, and duplicates are allowed.
        // Example: data {7, 0, 3} with rows {2, 2, 0} gives {3, 3, 7}.
        byte[] newData = new byte[rows.length];
        for (int i = 0; i < rows.length; i++) {
            Preconditions.checkArgument(rows[i] < rowSize);
            newData[i] = data[rows[i]];
        }
        return new ByteArrayDataColumn(newData, rows.length, fieldType);
    }

    @Override
    public DataColumn copyRowsWithNull(int[] newRows) {
        byte[] newData = new byte[newRows.length];
        SimpleBitSet nullSet = new SimpleBitSet();
        for (int i = 0; i < newData.length; i++) {
            // -1 marks a missing row: 0 here and a bit in the wrapper's null set
            if (newRows[i] == -1) {
                nullSet.set(i);
            } else {
                newData[i] = data[newRows[i]];
            }
        }
        // The wrapper takes the nullable form of this field type, so callers see a nullable column
        // even when no row was -1.
        return new NullableDataColumn(new ByteArrayDataColumn(newData, newData.length, fieldType), nullSet, newRows.length, FieldTypes.createNullable(fieldType));
    }
}
