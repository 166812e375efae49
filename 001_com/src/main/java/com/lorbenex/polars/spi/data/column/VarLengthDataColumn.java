/*
 * Keeps a string column as one byte slice plus an offsets array, and reads a row by cutting the
 * bytes between neighbouring offsets. Filtering and both copy methods go through copy, which
 * gathers the chosen rows into fresh offsets and a fresh byte array. Nulls are not stored here:
 * copyRowsWithNull records them in a bit set and wraps the copy in a NullableDataColumn.
 */
package com.lorbenex.polars.spi.data.column;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.SizeOf;
import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.data.column.tools.SimpleBitSet;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.nio.charset.StandardCharsets;

import org.openjdk.jol.info.ClassLayout;

/**
 * A STRING column: the UTF-8 bytes of all rows one after the other in data, row i spanning
 * offsets[i] to offsets[i + 1].
 */
public class VarLengthDataColumn extends VarDataColumn {
    private static final long INSTANCE_SIZE = ClassLayout.parseClass(VarLengthDataColumn.class).instanceSize();
    private static final FieldType FIELD_TYPE = FieldTypes.createSimplicity(DataTypes.STRING);

    final int[] offsets;
    final Slice data;
    final int rowSize;

    public VarLengthDataColumn(int[] offsets, Slice data, int rowSize) {
        // Row i reads offsets[i + 1], so one more offset than rows is needed; extra trailing
        // entries are not read.
        Preconditions.checkArgument(offsets.length >= rowSize + 1, "need rowSize + 1 offsets");
        this.offsets = offsets;
        this.data = data;
        this.rowSize = rowSize;
    }

    /**
     * Returns the field itself, so writes through it change this column.
     */
    public int[] getOffsetsUnsafe() {
        return offsets;
    }

    public Slice getDataUnsafe() {
        return data;
    }

    @Override
    public Slice getSlice(int row) {
        Preconditions.checkArgument(row < rowSize);
        // A row's length is the difference of its two offsets. For example, offsets {0, 3, 3, 8}
        // make row 1 empty and row 2 five bytes long.
        return data.slice(offsets[row], offsets[row + 1] - offsets[row]);
    }

    @Override
    public String getString(int row) {
        Preconditions.checkArgument(row < rowSize);
        return new String(data.getBytes(offsets[row], offsets[row + 1] - offsets[row]), StandardCharsets.UTF_8);
    }

    @Override
    public int rowSize() {
        return rowSize;
    }

    @Override
    public DataType getDataType() {
        return DataTypes.STRING;
    }

    @Override
    public FieldType getFieldType() {
        return FIELD_TYPE;
    }

    @Override
    public boolean isNull(int row) {
        // nulls come from a NullableDataColumn wrapper
        return false;
    }

    @Override
    public long getRetainedSize() {
        return INSTANCE_SIZE + SizeOf.sizeOf(offsets) + data.getRetainedSize();
    }

    @Override
    public DataColumn filter(int[] retainedRows) {
        return copyRows(retainedRows);
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return new VarLengthDataColumnEncoding();
    }

    @Override
    public DataColumn copyRows(int[] rows) {
        return copy(rows, null);
    }

    @Override
    public DataColumn copyRowsWithNull(int[] newRows) {
        // Each -1 in newRows becomes an empty row whose index is set in nullSet.
        SimpleBitSet nullSet = new SimpleBitSet();
        DataColumn copied = copy(newRows, nullSet);
        return new NullableDataColumn(copied, nullSet, newRows.length, FieldTypes.createNullable(FIELD_TYPE));
    }

    /**
     * The rows in the given order; -1 stands for an empty row that is recorded in nulls.
     */
    private VarLengthDataColumn copy(int[] rows, SimpleBitSet nulls) {
        // The first pass lays out the new offsets and sums the lengths in a long, so a total past
        // Integer.MAX_VALUE is caught before the byte array is allocated. For example, rows {2,
        // -1, 0} over row lengths {3, 0, 5} give newOffsets {0, 5, 5, 8}.
        int[] newOffsets = new int[rows.length + 1];
        long total = 0;
        for (int i = 0; i < rows.length; i++) {
            newOffsets[i] = (int) total;
            int row = rows[i];
            // Without a null set, as in copyRows, -1 is not special and fails the range check
            // below.
            if (row == -1 && nulls != null) {
                nulls.set(i);
                continue;
            }
            Preconditions.checkArgument(row >= 0 && row < rowSize, "row out of range");
            total += offsets[row + 1] - offsets[row];
        }
        Preconditions.checkArgument(total <= Integer.MAX_VALUE, "column too large");
        newOffsets[rows.length] = (int) total;
        byte[] bytes = new byte[(int) total];
        // The second pass copies each row's bytes to its new start. A -1 reaches this loop only
        // when it was recorded as null, and it adds no bytes.
        for (int i = 0; i < rows.length; i++) {
            int row = rows[i];
            if (row == -1) {
                continue;
            }
            int length = offsets[row + 1] - offsets[row];
            data.getBytes(offsets[row], bytes, newOffsets[i], length);
        }
        return new VarLengthDataColumn(newOffsets, com.lorbenex.polars.spi.data.Slices.wrappedBuffer(bytes), rows.length);
    }
}
