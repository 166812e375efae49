/*
 * Collects one DataColumn or null per written row into a list presized by expectedSize, then hands
 * that list to a LineArray on build. Null writes and error writes both store a null row.
 */
package com.lorbenex.polars.spi.data.column.jsy;

import com.lorbenex.polars.spi.data.column.AbstractDataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.spi.tools.RamUsageEstimator;

import java.util.ArrayList;
import java.util.List;

import org.openjdk.jol.info.ClassLayout;

public class LineArrayBuilder extends AbstractDataColumnBuilder {
    protected static final int INSTANCE_SIZE = ClassLayout.parseClass(LineArrayBuilder.class).instanceSize();
    /**
     * Added to the estimate so the list object itself is counted as well as its reference slots.
     */
    protected static final int ARRAY_LIST_INSTANCE_SIZE = ClassLayout.parseClass(ArrayList.class).instanceSize();
    private final DataType dataType;
    private final List<DataColumn> data;

    public LineArrayBuilder(DataType dataType, int expectedSize) {
       this.dataType = dataType;
       data = new ArrayList<>(expectedSize);
    }

    @Override
    public DataColumn getArray(int row) {
        return data.get(row);
    }

    @Override
    public DataColumn build() {
        // The list is passed without copying, so rows written after build also show up in the
        // built column.
        return new LineArray(dataType, data);
    }

    private long getShallowSize(int rowSize) {
        // Example: 4 rows give INSTANCE_SIZE + 4 × NUM_BYTES_OBJECT_REF +
        // ARRAY_LIST_INSTANCE_SIZE; child columns are not counted.
        return INSTANCE_SIZE + ((long) RamUsageEstimator.NUM_BYTES_OBJECT_REF * rowSize) + ARRAY_LIST_INSTANCE_SIZE;
    }

    @Override
    public long getRetainedSize() {
        return getShallowSize(data.size());
    }

    @Override
    public int rowSize() {
        return data.size();
    }

    @Override
    public DataType getDataType() {
        return dataType;
    }

    @Override
    public DataColumnBuilder filter(int[] retainedRows) {
        // Always throws; filter the built LineArray instead.
        throw new UnsupportedOperationException();
    }

    @Override
    public FieldType getFieldType() {
        return FieldTypes.createSimplicity(dataType);
    }


    @Override
    public void writeNull() {
        data.add(null);
    }

    @Override
    public void writeErr(byte code) {
        // The error code is dropped and the row reads back as null.
        data.add(null);
    }

    @Override
    public void writeArray(DataColumn array) {
        data.add(array);
    }
}
