/*
 * Appends string rows one at a time: their UTF-8 bytes go into a growing SliceBuilder and their
 * boundaries into offsets, where row i spans offsets[i] to offsets[i + 1]. Every write ends in
 * nextRow, which stores the new end offset and counts the row. Null and error rows are zero-length
 * rows. build hands the written part to a VarLengthDataColumn, and reset starts the builder again
 * from row zero.
 */
package com.lorbenex.polars.spi.data.column;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.SliceBuilder;
import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.Slices;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.openjdk.jol.info.ClassLayout;

/**
 * Builds a STRING column. Null rows are empty; the nullable wrapper records which rows are null.
 */
public class VarLengthDataColumnBuilder extends AbstractDataColumnBuilder {
    private static final long INSTANCE_SIZE = ClassLayout.parseClass(VarLengthDataColumnBuilder.class).instanceSize();
    private static final int DEFAULT_INITIAL_CAPACITY = 8;

    private final FieldType fieldType;
    private int[] offsets;
    private final SliceBuilder data;
    private int rowSize;

    public VarLengthDataColumnBuilder(DataType dataType) {
        this(dataType, DEFAULT_INITIAL_CAPACITY);
    }

    public VarLengthDataColumnBuilder(DataType dataType, int expectedRowSize) {
        this(FieldTypes.createSimplicity(checkVarType(dataType)), expectedRowSize);
    }

    public VarLengthDataColumnBuilder(FieldType fieldType, int expectedRowSize) {
        checkVarType(fieldType.getDataType());
        this.fieldType = fieldType;
        // There are always at least two offsets, even when zero rows are expected. Bytes are sized
        // at eight per expected row, so 100 rows give 101 offsets and 800 bytes.
        this.offsets = new int[Math.max(expectedRowSize, 1) + 1];
        this.data = new SliceBuilder(Math.max(expectedRowSize, 1) * 8);
    }

    /**
     * Continues a column of rowSize rows whose bytes are in data and whose row i spans offsets[i]
     * to offsets[i + 1].
     */
    public VarLengthDataColumnBuilder(DataType dataType, int[] offsets, SliceBuilder data, int rowSize) {
        checkVarType(dataType);
        Preconditions.checkArgument(offsets.length >= rowSize + 1, "need rowSize + 1 offsets");
        this.fieldType = FieldTypes.createSimplicity(dataType);
        this.offsets = offsets;
        this.data = data;
        this.rowSize = rowSize;
        // offsets[rowSize] is where the existing rows end. nextRow computes each new end from it,
        // so the byte writer must continue from that same point.
        data.reset(offsets[rowSize]);
    }

    /**
     * Only STRING is stored by length.
     */
    public static DataType checkVarType(DataType dataType) {
        Preconditions.checkArgument(dataType.equals(DataTypes.STRING), "Type:[%s]", dataType);
        return dataType;
    }

    private void nextRow(int length) {
        // The array needs a slot at rowSize + 1. It grows by half, or to exactly rowSize + 2 if
        // that is larger: a length of 9 becomes 13 when rowSize reaches 8.
        if (offsets.length < rowSize + 2) {
            offsets = Arrays.copyOf(offsets, Math.max(rowSize + 2, offsets.length + (offsets.length >> 1)));
        }
        // A zero length, as for null or error rows, repeats the previous offset.
        offsets[rowSize + 1] = offsets[rowSize] + length;
        rowSize++;
    }

    @Override
    public void writeNull() {
        nextRow(0);
    }

    @Override
    public void writeErr(byte errorCode) {
        // The error code is not kept, so an error row reads back as an empty string.
        nextRow(0);
    }

    @Override
    public void setNull(int row) {
        // Written rows cannot be changed or inserted before, so only the next row can be set null;
        // any other row fails the check.
        Preconditions.checkArgument(row == rowSize, "rows of a string column are written in order");
        writeNull();
    }

    @Override
    public void writeString(String value) {
        // The stored length counts bytes, not chars: "é" takes two.
        writeCellBytes(value.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void writeCellBytes(byte[] bytes) {
        data.writeBytes(bytes);
        nextRow(bytes.length);
    }

    @Override
    public void writeSlice(Slice slice) {
        data.writeBytes(slice);
        nextRow(slice.getLength());
    }

    @Override
    public void writeUTF8String(UTF8String string) {
        if (string == null) {
            writeNull();
        } else {
            writeSlice(string.toSlice());
        }
    }

    @Override
    public Slice getSlice(int row) {
        Preconditions.checkArgument(row < rowSize);
        return data.getUnderlyingSlice().slice(offsets[row], offsets[row + 1] - offsets[row]);
    }

    @Override
    public String getString(int row) {
        Slice slice = getSlice(row);
        return new String(slice.getBytes(), StandardCharsets.UTF_8);
    }

    @Override
    public DataColumn build() {
        // The built column gets its own copy of the offsets and bytes written so far.
        return new VarLengthDataColumn(Arrays.copyOf(offsets, rowSize + 1), Slices.wrappedBuffer(data.build().getBytes()), rowSize);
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
        // The copy keeps this builder's field type and writes the rows in the given order. Each
        // row must be below rowSize, as getSlice checks.
        VarLengthDataColumnBuilder builder = new VarLengthDataColumnBuilder(fieldType, retainedRows.length);
        for (int row : retainedRows) {
            builder.writeSlice(getSlice(row));
        }
        return builder;
    }

    @Override
    public long getRetainedSize() {
        // Counts four bytes per offset slot, unused capacity included.
        return INSTANCE_SIZE + offsets.length * 4L + data.getRetainedSize();
    }

    @Override
    public boolean isNull(int row) {
        return false;
    }

    @Override
    public void reset() {
        // Only offsets[0] is cleared. Later slots are rewritten by nextRow before they are read,
        // since reads stop at rowSize.
        rowSize = 0;
        offsets[0] = 0;
        data.reset();
    }
}
