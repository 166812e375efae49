/*
 * Accumulates ARRAY rows by appending each array's elements to an inner builder. After every row
 * it records the inner row count as that row's end offset. A null row sets a bit and ends where it
 * began. getArray and isNull read the rows written so far. build hands offsets and nulls,
 * uncopied, to a new ArrayDataColumn over the built inner column.
 */
package com.lorbenex.polars.spi.data.column;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppender;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppenders;
import com.lorbenex.polars.spi.data.column.tools.SimpleBitSet;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import it.unimi.dsi.fastutil.ints.IntArrays;

import org.openjdk.jol.info.ClassLayout;

/**
 * Builds an ARRAY column: the elements of every written array go to the inner builder, and each
 * row records where its elements end.
 */
public class ArrayDataColumnBuilder extends AbstractDataColumnBuilder {
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(ArrayDataColumnBuilder.class).instanceSize();

    private final DataColumnBuilder inner;
    private final DataColumnAppender appender;
    private final FieldType fieldType;
    private int[] offsets;
    private int rowSize;
    private SimpleBitSet nulls = new SimpleBitSet();

    public ArrayDataColumnBuilder(DataColumnBuilder inner, int expectSize) {
        this.inner = inner;
        this.appender = DataColumnAppenders.create(inner.getDataType());
        this.fieldType = FieldTypes.createSimplicity(DataTypes.createArray(inner.getDataType()));
        this.offsets = new int[Math.max(expectSize, 0) + 1];
        // Starting at inner's current row count means any elements already in inner belong to no
        // row.
        this.offsets[0] = inner.rowSize();
    }

    private void nextRow() {
        // Grows the array so index rowSize + 1 exists before it is written. Example: after one
        // array of three elements into an empty inner, offsets[1] is 3. A following null writes
        // offsets[2] = 3, so row 1 spans nothing.
        offsets = IntArrays.grow(offsets, rowSize + 2);
        rowSize++;
        offsets[rowSize] = inner.rowSize();
    }

    /**
     * Appends the rows of subColumn as the elements of one new row.
     */
    @Override
    public void writeArray(DataColumn subColumn) {
        for (int i = 0; i < subColumn.rowSize(); i++) {
            appender.append(subColumn, i, inner);
        }
        nextRow();
    }

    @Override
    public void writeNull() {
        // The bit goes on the row about to be added, before nextRow advances rowSize.
        nulls.set(rowSize);
        nextRow();
    }

    @Override
    public DataColumn getArray(int row) {
        Preconditions.checkArgument(row < rowSize);
        // The view reads the inner builder directly, so it reflects the elements written so far.
        return new PartDataColumn(inner, offsets[row], offsets[row + 1] - offsets[row]);
    }

    @Override
    public boolean isNull(int row) {
        Preconditions.checkArgument(row < rowSize);
        return nulls.get(row);
    }

    @Override
    public DataColumn build() {
        return new ArrayDataColumn(inner.build(), offsets, rowSize, nulls);
    }

    @Override
    public DataColumnBuilder filter(int[] retainedRows) {
        // Copies each kept row's elements into a new inner builder instead of sharing this one.
        ArrayDataColumnBuilder builder = new ArrayDataColumnBuilder(DataColumnCreator.create(inner.getDataType()), retainedRows.length);
        for (int row : retainedRows) {
            if (isNull(row)) {
                builder.writeNull();
            } else {
                builder.writeArray(getArray(row));
            }
        }
        return builder;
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
    public long getRetainedSize() {
        return INSTANCE_SIZE + (long) offsets.length * Integer.BYTES + nulls.estimatedSize() + inner.getRetainedSize();
    }

    @Override
    public void reset() {
        inner.reset();
        rowSize = 0;
        // Read back from inner after its reset rather than assumed to be 0. The offsets array is
        // kept for reuse, while nulls starts empty.
        offsets[0] = inner.rowSize();
        nulls = new SimpleBitSet();
    }
}
