/*
 * Accumulates long values for a LongArrayDataColumn. Values are appended through the write methods
 * or placed at a given row through the set methods, and build copies the first rowSize values into
 * the column. Doubles are stored as their raw bits, and dates, times and timestamps as epoch
 * milliseconds, all in the one long array. Null and error rows are written as fixed sentinel
 * values, so isNull here always returns false.
 */
package com.lorbenex.polars.spi.data.column;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.utils.Platform;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import it.unimi.dsi.fastutil.longs.LongArrays;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Arrays;

import org.openjdk.jol.info.ClassLayout;

public class LongArrayDataColumnBuilder extends AbstractDataColumnBuilder {
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(LongArrayDataColumnBuilder.class).instanceSize();
    private static final long[] DEFAULT_EMPTY_ARRAY = new long[0];
    private static final int DEFAULT_INITIAL_CAPACITY = 8;

    /**
     * Public so that LongArrayDataColumn.copyRowsWithNull fills null slots with the same value.
     */
    public static final long NULL_VALUE = -572505258L;
    private static final long ERR_VALUE = -672505258L;

    protected final FieldType fieldType;

    protected long[] data;
    protected int rowSize = 0;

    public LongArrayDataColumnBuilder(DataType dataType, int expectedRowSize) {
        this.data = new long[expectedRowSize];
        this.fieldType = FieldTypes.createSimplicity(checkLongArrayType(dataType));
    }

    public LongArrayDataColumnBuilder(DataType dataType) {
        this(dataType, DEFAULT_INITIAL_CAPACITY);
    }

    public LongArrayDataColumnBuilder(DataType dataType, long[] data) {
        this(dataType, data, data.length);
    }

    public LongArrayDataColumnBuilder(DataType dataType, long[] data, int rowSize) {
        // Adopts the caller's array without copying. Writes go into that array until growth
        // replaces it with a larger one.
        Preconditions.checkArgument(data != null && rowSize <= data.length);
        this.data = data;
        this.rowSize = rowSize;
        this.fieldType = FieldTypes.createSimplicity(checkLongArrayType(dataType));
    }

    public static DataType checkLongArrayType(DataType dataType)  {
        // DOUBLE, TIME, DATE and TIMESTAMP share the long storage with LONG; any other type fails
        // here.
        Preconditions.checkArgument(dataType.equals(DataTypes.LONG) || dataType.equals(DataTypes.DOUBLE) || dataType.equals(DataTypes.TIMESTAMP) || dataType.equals(DataTypes.TIME) || dataType.equals(DataTypes.DATE), "Type:[%s]", dataType);
        return dataType;
    }

    @Override
    public long getLong(int row) {
        Preconditions.checkArgument(row < rowSize);
        return data[row];
    }

    @Override
    public Timestamp getTimestamp(int row) {
        Preconditions.checkArgument(row < rowSize);
        return new Timestamp(data[row]);
    }

    @Override
    public Date getDate(int row) {
        Preconditions.checkArgument(row < rowSize);
        return new Date(data[row]);
    }

    @Override
    public Time getTime(int row) {
        Preconditions.checkArgument(row < rowSize);
        return new Time(getLong(row));
    }

    @Override
    public double getDouble(int row) {
        Preconditions.checkArgument(row < rowSize);
        return Double.longBitsToDouble(data[row]);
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
    public void writeLong(long value) {
        grow(rowSize + 1);
        data[rowSize++] = value;
    }

    @Override
    public void setLong(int row, long value) {
        prepareSetAt(row);
        data[row] = value;
    }

    @Override
    public void setDouble(int row, double value) {
        prepareSetAt(row);
        data[row] = Double.doubleToLongBits(value);
    }

    @Override
    public void writeDouble(double value) {
        grow(rowSize + 1);
        // Writes the double's bits at byte offset rowSize*8 in the array. The offset is computed
        // as a long so that large row counts do not overflow an int.
        Platform.putDouble(data, Platform.LONG_ARRAY_OFFSET + rowSize * 8L, value);
        rowSize ++;
    }

    /**
     * Grows by half the current length, capped at 2147483639, but never below the requested
     * capacity. For example, length 8 needing 9 becomes 12, and length 0 needing 1 becomes 1, then
     * 2, 3 and 4 on later writes.
     */
    private void grow(int capacity) {
        if (capacity <= data.length) {
            return;
        }
        if (data != DEFAULT_EMPTY_ARRAY) {
            capacity = (int) Math.max(Math.min((long) data.length + (data.length >> 1), 2147483639L), capacity);
        } else if (capacity < DEFAULT_INITIAL_CAPACITY) {
            capacity = DEFAULT_INITIAL_CAPACITY;
        }

        // Keeps the first rowSize values; slots beyond them in the new array are zero.
        data = LongArrays.forceCapacity(data, capacity, rowSize);
    }

    /**
     * Setting at or past rowSize extends rowSize to row+1. For example, setLong(5, v) on an empty
     * builder gives six rows, and rows 0 to 4 hold whatever the array already held: zero unless
     * written before a reset.
     */
    private void prepareSetAt(int row) {
        if (row < rowSize) {
            return;
        }

        grow(row + 1);
        this.rowSize = row + 1;
    }

    @Override
    public DataColumn build() {
        // The built column gets its own copy of the first rowSize values.
        return new LongArrayDataColumn(Arrays.copyOf(data, rowSize), rowSize, fieldType.getDataType());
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
        // Passes the backing array with rowSize, so only the first rowSize values are candidates.
        return RetainedRowsUtils.retainLongDataColumn(data, rowSize, fieldType.getDataType(), retainedRows);
    }


    @Override
    public void writeTime(Time time) {
        grow(rowSize + 1);
        data[rowSize++] = time.getTime();
    }

    @Override
    public void writeDate(Date date) {
        grow(rowSize + 1);
        data[rowSize++] = date.getTime();
    }

    @Override
    public void writeTimestamp(Timestamp timestamp) {
        grow(rowSize + 1);
        data[rowSize++] = timestamp.getTime();
    }

    @Override
    public long getRetainedSize() {
        // Counts the whole allocated capacity, not only the rows written.
        return data.length * 8 + INSTANCE_SIZE;
    }

    @Override
    public boolean isNull(int row) {
        return false;
    }

    @Override
    public void reset() {
        // Keeps the array and its contents; later writes overwrite from row 0.
        this.rowSize = 0;
    }
}
