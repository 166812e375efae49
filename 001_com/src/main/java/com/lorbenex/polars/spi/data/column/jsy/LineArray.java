/*
 * Holds a column whose rows are each another DataColumn or null, kept as references in a list, so
 * nesting forms a tree of columns. Row selection copies references into a new list and shares the
 * child columns, and serialization goes through LineArrayEncoding.
 */
package com.lorbenex.polars.spi.data.column.jsy;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DefaultDataColumn;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.spi.tools.RamUsageEstimator;

import java.util.ArrayList;
import java.util.List;

import org.openjdk.jol.info.ClassLayout;

public class LineArray extends DefaultDataColumn {
    /**
     * Shallow object size measured once with JOL; getRetainedSize adds only the reference slots
     * and never the child columns.
     */
    protected static final int INSTANCE_SIZE = ClassLayout.parseClass(LineArray.class).instanceSize();
    /**
     * One entry per row, where a null entry is a null row; the constructor keeps the given list as
     * is, without copying it.
     */
    final List<DataColumn> data;
    final DataType dataType;

    public LineArray(DataType dataType, List<DataColumn> data) {
        this.dataType = dataType;
        this.data = data;
    }

    @Override
    public boolean isNull(int row) {
        return data.get(row) == null;
    }

    @Override
    public DataColumn getArray(int row) {
        return data.get(row);
    }

    @Override
    public DataColumn filter(int[] retainedRows) {
        // Rows are picked by reference in the order of retainedRows, so indices may repeat or
        // reorder; an index outside the list throws IndexOutOfBoundsException from ArrayList.get.
        List<DataColumn> data = new ArrayList<>(retainedRows.length);
        for (int index: retainedRows) {
            data.add(this.data.get(index));
        }
        return new LineArray(dataType, data);
    }

    @Override
    public DataColumn copyRows(int[] newRows) {
        // Same selection as filter: rows follow newRows and child columns are shared.
        List<DataColumn> data = new ArrayList<>(newRows.length);
        for (int index: newRows) {
            data.add(this.data.get(index));
        }
        return new LineArray(dataType, data);
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return new LineArrayEncoding();
    }

    @Override
    public long getRetainedSize() {
        // Example: 10 rows give INSTANCE_SIZE + 10 × NUM_BYTES_OBJECT_REF; the long cast keeps the
        // product from overflowing int.
        return INSTANCE_SIZE + ((long)RamUsageEstimator.NUM_BYTES_OBJECT_REF) * data.size();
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
    public FieldType getFieldType() {
        return FieldTypes.createSimplicity(dataType);
    }
}
