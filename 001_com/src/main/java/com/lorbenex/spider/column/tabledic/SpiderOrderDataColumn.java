/*
 * Wraps an existing int array, such as a dictionary's group order index, as an int column with a
 * declared row count and no nulls. The array is stored as given, and reads index it directly.
 * filter and copyRows gather selected entries into new int-array columns, and the retained size is
 * computed once and cached.
 */
package com.lorbenex.spider.column.tabledic;

import com.lorbenex.polars.spi.data.SizeOf;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DefaultDataColumn;
import com.lorbenex.polars.spi.data.column.IntArrayDataColumn;
import com.lorbenex.polars.spi.data.column.IntArrayDataColumnBuilder;
import com.lorbenex.polars.spi.data.column.IntArrayDataColumnEncoding;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.data.column.statistics.IntStatistics;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.spi.tools.RamUsageEstimator;

import javax.annotation.Nullable;

import org.openjdk.jol.info.ClassLayout;

public class SpiderOrderDataColumn extends DefaultDataColumn {
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(SpiderOrderDataColumn.class).instanceSize();
    int[] data;
    /**
     * Taken from the caller and not checked against the array length; reads past the array throw
     * ArrayIndexOutOfBoundsException.
     */
    int rowSize;
    FieldType fieldType;
    IntStatistics statistics;

    private long objectSize = -1;

    /**
     * The DataType constructors wrap the type with FieldTypes.createSimplicity and delegate to the
     * FieldType constructor below.
     */
    public SpiderOrderDataColumn(int[] data, int rowSize, DataType dataType, @Nullable IntStatistics statistics) {
        this(data, rowSize, FieldTypes.createSimplicity(dataType), statistics);
    }

    public SpiderOrderDataColumn(int[] data, int rowSize, DataType dataType) {
        this(data, rowSize, FieldTypes.createSimplicity(dataType), null);
    }

    public SpiderOrderDataColumn(int[] data, int rowSize, FieldType fieldType, @Nullable IntStatistics statistics) {
        this.data = data;
        this.rowSize = rowSize;
        // Rejects data types an int array cannot hold before the column can be used.
        IntArrayDataColumnBuilder.checkIntArrayType(fieldType.getDataType());

        this.fieldType = fieldType;
        this.statistics = statistics;
    }

    /**
     * Leaves every field null; the column is not usable until they are set.
     */
    public SpiderOrderDataColumn() {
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
    public int getInt(int row) {
        return data[row];
    }

    @Override
    public long getLong(int row) {
        // Widens the stored int to long, so the value is unchanged.
        return data[row];
    }

    @Override
    public long getRetainedSize() {
        if (objectSize == -1) {
            // Computed only on the first call and cached in objectSize, where -1 means not yet
            // computed.
            objectSize = INSTANCE_SIZE + SizeOf.sizeOf(data)
                    + RamUsageEstimator.sizeOf(fieldType) + RamUsageEstimator.sizeOf(statistics);
        }
        return objectSize;
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return new IntArrayDataColumnEncoding();
    }

    @Override
    public boolean isNull(int row) {
        return false;
    }

    @Override
    public DataColumn filter(int[] retainedRows) {
        // Gathers entries by position, for example data [4, 8, 6] with retainedRows [1, 2] gives
        // [8, 6]; the result carries no statistics.
        int[] newData = new int[retainedRows.length];
        for (int i = 0; i < newData.length; i++) {
            newData[i] = this.data[retainedRows[i]];
        }
        return new IntArrayDataColumn(newData, newData.length, this.getFieldType(), null);
    }

    @Override
    public DataColumn copyRows(int[] newRows) {
        // Same gather as filter: each output slot takes the entry at the given row, so duplicates
        // and reordering are kept.
        int[] newData = new int[newRows.length];
        for (int i = 0; i < newData.length; i++) {
            newData[i] = this.data[newRows[i]];
        }
        return new IntArrayDataColumn(newData, newData.length, this.getFieldType(), null);
    }

}
