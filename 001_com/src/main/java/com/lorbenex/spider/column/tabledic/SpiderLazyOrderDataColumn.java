/*
 * Holds an int column whose values come from a supplier that is only called on first access,
 * letting a low-cardinality column hand out its dictionary's group order without computing it up
 * front. Reads, filter and copyRows first load the array through initOrder, then index it directly
 * and return plain int-array columns for derived results. The data type is checked at
 * construction, no row is ever null, and the retained size is cached after its first computation.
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

import java.util.function.Supplier;

import javax.annotation.Nullable;

import org.openjdk.jol.info.ClassLayout;

public class SpiderLazyOrderDataColumn extends DefaultDataColumn {
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(SpiderLazyOrderDataColumn.class).instanceSize();
    /**
     * Stays null until initOrder runs; after that the supplier is not called again.
     */
    int[] data;
    Supplier<int[]> dataSupplier;
    /**
     * Supplied by the caller rather than taken from the array, because the array does not exist
     * until first access.
     */
    int rowSize;
    FieldType fieldType;
    IntStatistics statistics;

    private long objectSize = -1;

    /**
     * Both DataType constructors wrap the type with FieldTypes.createSimplicity and delegate to
     * the FieldType constructor.
     */
    public SpiderLazyOrderDataColumn(Supplier<int[]> dataSupplier, int rowSize, DataType dataType, @Nullable IntStatistics statistics) {
        this(dataSupplier, rowSize, FieldTypes.createSimplicity(dataType), statistics);
    }

    public SpiderLazyOrderDataColumn(Supplier<int[]> dataSupplier, int rowSize, DataType dataType) {
        this(dataSupplier, rowSize, FieldTypes.createSimplicity(dataType), null);
    }

    public SpiderLazyOrderDataColumn(Supplier<int[]> dataSupplier, int rowSize, FieldType fieldType, @Nullable IntStatistics statistics) {
        this.dataSupplier = dataSupplier;

        this.rowSize = rowSize;
        // Rejects data types that an int array cannot hold, so a bad type fails at construction
        // rather than on first read.
        IntArrayDataColumnBuilder.checkIntArrayType(fieldType.getDataType());

        this.fieldType = fieldType;
        this.statistics = statistics;
    }

    /**
     * Leaves every field null; the column needs its supplier, row size and field type before any
     * read.
     */
    public SpiderLazyOrderDataColumn() {
    }

    /**
     * Calls the supplier only while data is null, so repeated calls after the first do nothing.
     */
    public void initOrder(){
        if(data== null){
            this.data = dataSupplier.get();
        }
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
        if(data== null){
            initOrder();
        }
        return data[row];
    }

    @Override
    public long getLong(int row) {
        if(data== null){
            initOrder();
        }
        // Widens the stored int to long, so the value is unchanged.
        return data[row];
    }

    @Override
    public long getRetainedSize() {
        if (objectSize == -1) {
            // Computed only once; if data has not yet been loaded, the array's size is taken as it
            // is at this moment and is not recomputed afterwards.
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
        if(data== null){
            initOrder();
        }
        // Gathers entries by position, for example data [5, 7, 9] with retainedRows [2, 0] gives
        // [9, 5]; the result carries no statistics.
        int[] newData = new int[retainedRows.length];
        for (int i = 0; i < newData.length; i++) {
            newData[i] = this.data[retainedRows[i]];
        }
        return new IntArrayDataColumn(newData, newData.length, this.getFieldType(), null);
    }

    @Override
    public DataColumn copyRows(int[] newRows) {
        if(data== null){
            initOrder();
        }
        // Same gather as filter: each output slot takes the entry at the given row, so rows may
        // repeat or change order.
        int[] newData = new int[newRows.length];
        for (int i = 0; i < newData.length; i++) {
            newData[i] = this.data[newRows[i]];
        }
        return new IntArrayDataColumn(newData, newData.length, this.getFieldType(), null);
    }

}
