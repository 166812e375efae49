/*
 * Collects int or float values row by row into a growable int array, keeping floats as their raw
 * IEEE-754 bits so both kinds share one store, and turns them into an IntArrayDataColumn with
 * build. Appends (writeInt, writeFloat, writeNull, writeErr) go through grow and then bump
 * rowSize. The set methods go through prepareSetAt, which can extend rowSize to cover a row past
 * the end. reset only zeroes rowSize, so the next round of writes overwrites the same array from
 * index 0.
 */
package com.lorbenex.polars.spi.data.column;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import it.unimi.dsi.fastutil.ints.IntArrays;

import org.openjdk.jol.info.ClassLayout;

public class IntArrayDataColumnBuilder extends AbstractDataColumnBuilder {

    protected static final int INSTANCE_SIZE = ClassLayout.parseClass(IntArrayDataColumnBuilder.class).instanceSize();
    protected static final int[] DEFAULT_EMPTY_ARRAY = new int[0];
    protected static final int DEFAULT_INITIAL_CAPACITY = 8;

    /**
     * Stored in an ordinary int slot by writeNull and setNull; ERR_VALUE plays the same role for
     * writeErr.
     */
    public static final int NULL_VALUE = -572505258;
    protected static final int ERR_VALUE = -672505258;

    protected final FieldType fieldType;
    protected int[] data;
    protected int rowSize = 0;

    public IntArrayDataColumnBuilder(DataType dataType, int expectedRowSize) {
        // expectedRowSize only sizes the array and rowSize starts at 0; a negative value makes the
        // allocation throw NegativeArraySizeException.
        data = new int[expectedRowSize];
        fieldType = FieldTypes.createSimplicity(dataType);
    }

    public IntArrayDataColumnBuilder(FieldType fieldType, int expectedRowSize) {
        checkIntArrayType(fieldType.getDataType());
        data = new int[expectedRowSize];
        this.fieldType = fieldType;
    }

    public IntArrayDataColumnBuilder(DataType dataType, int[] data) {
        this(dataType, data, data.length);
    }

    public IntArrayDataColumnBuilder(DataType dataType) {
        this(dataType, DEFAULT_INITIAL_CAPACITY);
    }

    public IntArrayDataColumnBuilder(DataType dataType, int[] data, int rowSize) {
        this(FieldTypes.createSimplicity(dataType), data, rowSize);
    }

    public IntArrayDataColumnBuilder(FieldType fieldType, int[] data, int rowSize) {
        // data may be longer than rowSize, and the slots past rowSize are spare capacity for later
        // writes. The array is kept as given, so writes land in the caller's array until grow
        // replaces it.
        Preconditions.checkArgument(data != null && rowSize <= data.length);
        this.data = data;
        this.rowSize = rowSize;
        checkIntArrayType(fieldType.getDataType());
        this.fieldType = fieldType;
    }

    public static DataType checkIntArrayType(DataType dataType) {
        DataType basicType = dataType;
        // A user-defined type is checked by its basic type, but the original dataType is what gets
        // returned.
        if (dataType.isUserDefine()) {
            basicType = dataType.toUDF().getBasicType();
        }
        Preconditions.checkArgument(basicType.equals(DataTypes.INT) || basicType.equals(DataTypes.FLOAT), "Type:[%s]", dataType);
        return dataType;
    }

    @Override
    public int getInt(int row) {
        // Only the upper bound is checked; a negative row fails in the array access instead.
        Preconditions.checkArgument(row < rowSize);
        return data[row];
    }

    @Override
    public float getFloat(int row) {
        Preconditions.checkArgument(row < rowSize);
        // Reinterprets the stored bits, so a value put in with setFloat or writeFloat comes back
        // exactly, except that floatToIntBits collapses every NaN to the canonical NaN.
        return Float.intBitsToFloat(this.data[row]);
    }

    @Override
    public void writeNull() {
        grow(rowSize + 1);
        data[rowSize++] = NULL_VALUE;
    }

    @Override
    public void writeErr(byte code) {
        grow(rowSize + 1);
        data[rowSize++] = ERR_VALUE;
    }

    @Override
    public void setNull(int row) {
        prepareSetAt(row);
        data[row] = NULL_VALUE;
    }

    @Override
    public void writeInt(int value) {
        grow(rowSize + 1);
        data[rowSize++] = value;
    }

    @Override
    public void setInt(int row, int value) {
        prepareSetAt(row);
        data[row] = value;
    }

    @Override
    public void setFloat(int row, float value) {
        prepareSetAt(row);
        data[row] = Float.floatToIntBits(value);
    }

    @Override
    public void writeFloat(float value) {
        int v = Float.floatToIntBits(value);
        writeInt(v);
    }

    private void grow(int capacity) {

        if (capacity <= data.length) {
            return;
        }

        // Example: with length 8 and a request of 9, max(min(8 + 4, cap), 9) gives 12, so growth
        // by half wins unless the request is larger. The else branch only applies when data is
        // that very shared empty instance, and there a request below 8 is raised to 8.
        if (data != DEFAULT_EMPTY_ARRAY) {
            // grow by half, capped at the maximum array size
            capacity = (int) Math.max(Math.min((long) data.length + (data.length >> 1), 2147483639L), capacity);
        } else if (capacity < DEFAULT_INITIAL_CAPACITY) {
            capacity = DEFAULT_INITIAL_CAPACITY;
        }
        // forceCapacity carries only the first rowSize values into the new array, so slots beyond
        // rowSize are not kept.
        this.data = IntArrays.forceCapacity(data, capacity, rowSize);
    }

    private void prepareSetAt(int row) {
        if (row < rowSize) {
            return;
        }
        // Setting past the end extends rowSize to row + 1, and skipped rows keep whatever the
        // array already held there. Example: with rowSize 2, setInt(5, v) grows the array to at
        // least 6 and makes rowSize 6.
        grow(row + 1);
        rowSize = row + 1;
    }

    @Override
    public DataColumn build() {
        // The built column gets its own copy of the first rowSize values.
        return new IntArrayDataColumn(IntArrays.copy(data, 0, rowSize), rowSize, fieldType.getDataType(), null);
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
        return RetainedRowsUtils.retainIntDataColumn(data, rowSize, fieldType.getDataType(), retainedRows);
    }

    @Override
    public long getRetainedSize() {
        // Counts the whole capacity at 4 bytes per int, not just the rowSize values in use, plus
        // the object's own layout size.
        return (data.length * 4L) + INSTANCE_SIZE;
    }

    @Override
    public boolean isNull(int row) {
        return false;
    }

    @Override
    public void reset() {
        rowSize = 0;
    }
}
