/*
 * Read-only view of a long column whose values sit in the first rowSize slots of data. DATE, TIME
 * and TIMESTAMP values are epoch milliseconds, and DOUBLE values are raw IEEE bits. Rows are never
 * null here. copyRowsWithNull produces nulls by wrapping a new column in NullableDataColumn with
 * bits set.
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

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import org.openjdk.jol.info.ClassLayout;

public class LongArrayDataColumn extends DefaultDataColumn {
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(LongArrayDataColumn.class).instanceSize();

    final long[] data;
    final int rowSize;
    final FieldType fieldType;

    /**
     * Cached retained size; -1 means not yet computed.
     */
    private long objectSize = -1;

    public LongArrayDataColumn(long[] data, int rowSize, DataType dataType) {
        this(data, rowSize, FieldTypes.createSimplicity(dataType));
    }

    public LongArrayDataColumn(long[] data, int rowSize, FieldType fieldType) {
        this.data = data;
        this.rowSize = rowSize;
        // Accepts only LONG, DOUBLE, TIMESTAMP, TIME and DATE and rejects any other type.
        LongArrayDataColumnBuilder.checkLongArrayType(fieldType.getDataType());
        this.fieldType = fieldType;
    }

    /**
     * Returns the backing array itself, which can be longer than rowSize.
     */
    public long[] getDataUnsafe() {
        return data;
    }

    @Override
    public Timestamp getTimestamp(int row) {
        // Only the upper bound against rowSize is checked here; a negative row fails on the array
        // access.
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
        // Reinterprets the stored bits, matching the builder's doubleToLongBits and putDouble
        // writes.
        return Double.longBitsToDouble(data[row]);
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
    public long getLong(int row) {
        // Bounded only by the array length, not by rowSize.
        return data[row];
    }

    @Override
    public long getRetainedSize() {
        if (objectSize == -1L) {
            // Computed on the first call and reused afterwards, since data and fieldType are
            // final.
            objectSize = INSTANCE_SIZE + SizeOf.sizeOf(data) + RamUsageEstimator.sizeOf(fieldType);
        }
        return objectSize;
    }

    @Override
    public boolean isNull(int row) {
        return false;
    }


    @Override
    public DataColumn filter(int[] retainedRows) {
        return RetainedRowsUtils.retainLongDataColumn(data, rowSize, fieldType.getDataType(), retainedRows).build();
    }


    @Override
    public DataColumnEncoding getEncoding() {
        return new LongArrayDataColumnEncoding();
    }

    @Override
    public DataColumn copyRows(int[] rows) {
        // Rows may repeat or appear in any order; the result has rows.length rows.
        long[] newData = new long[rows.length];
        for (int i = 0; i < rows.length; i++) {
            newData[i] = data[rows[i]];
        }
        return new LongArrayDataColumn(newData, rows.length, fieldType);
    }

    @Override
    public DataColumn copyRowsWithNull(int[] newRows) {
        long[] newData = new long[newRows.length];
        SimpleBitSet nullSet = new SimpleBitSet();
        for (int i = 0; i < newData.length; i++) {
            // A -1 entry produces a null row. For newRows {2,-1,0} the data become {data[2],
            // NULL_VALUE, data[0]} with bit 1 set.
            if (newRows[i] == -1) {
                newData[i] = LongArrayDataColumnBuilder.NULL_VALUE;
                nullSet.set(i);
            } else {
                newData[i] = data[newRows[i]];
            }
        }
        return new NullableDataColumn(new LongArrayDataColumn(newData, newData.length, this.getFieldType()), nullSet, newRows.length, FieldTypes.createNullable(fieldType));
    }

}
