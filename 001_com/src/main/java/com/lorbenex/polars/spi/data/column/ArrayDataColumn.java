/*
 * Stores an ARRAY column as one flat element column plus an offsets table and a null bit set. Each
 * row is served as a PartDataColumn view over its slice of the elements, so reads copy nothing.
 * Copy and filter go through a fresh ArrayDataColumnBuilder, so the result owns copied elements
 * instead of sharing inner. unnest flattens the chosen rows into a copy of their elements, plus a
 * map back to their source rows.
 */
package com.lorbenex.polars.spi.data.column;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.data.column.tools.SimpleBitSet;
import com.lorbenex.polars.spi.data.tools.UnnestResult;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntIterator;

import java.util.function.IntPredicate;

import org.openjdk.jol.info.ClassLayout;

/**
 * An ARRAY column: the elements of all rows one after the other in inner, row i spanning
 * offsets[i] to offsets[i + 1]. A null row spans no elements.
 */
public class ArrayDataColumn extends DefaultDataColumn {
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(ArrayDataColumn.class).instanceSize();

    final DataColumn inner;
    /**
     * Holds at least rowSize + 1 entries. offsets[0] need not be 0, because ArrayDataColumnBuilder
     * starts it at the inner builder's row count.
     */
    final int[] offsets;
    final int rowSize;
    final SimpleBitSet nulls;
    final FieldType fieldType;

    public ArrayDataColumn(DataColumn inner, int[] offsets, int rowSize) {
        this(inner, offsets, rowSize, new SimpleBitSet());
    }

    public ArrayDataColumn(DataColumn inner, int[] offsets, int rowSize, SimpleBitSet nulls) {
        Preconditions.checkArgument(offsets.length >= rowSize + 1, "need rowSize + 1 offsets");
        this.inner = inner;
        this.offsets = offsets;
        this.rowSize = rowSize;
        this.nulls = nulls;
        this.fieldType = FieldTypes.createSimplicity(DataTypes.createArray(inner.getDataType()));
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
    public DataColumn getArray(int row) {
        // A null row yields an empty view, because its two offsets are equal. The view shares
        // inner.
        Preconditions.checkArgument(row < rowSize);
        return new PartDataColumn(inner, offsets[row], offsets[row + 1] - offsets[row]);
    }

    @Override
    public boolean isNull(int row) {
        Preconditions.checkArgument(row < rowSize);
        return nulls.get(row);
    }

    @Override
    public DataColumn filter(int[] retainedRows) {
        return copyRows(retainedRows);
    }

    @Override
    public DataColumn copyRows(int[] posList) {
        // The builder gets a new inner builder for the element type and copies every element of
        // each picked row into it. The result therefore owns its data, and its offsets start from
        // that builder's row count.
        ArrayDataColumnBuilder builder = new ArrayDataColumnBuilder(DataColumnCreator.create(inner.getDataType()), posList.length);
        for (int row : posList) {
            if (isNull(row)) {
                builder.writeNull();
            } else {
                builder.writeArray(getArray(row));
            }
        }
        return builder.build();
    }

    /**
     * A negative position gives a null row.
     */
    @Override
    public DataColumn copyRowsWithNull(int[] posList) {
        ArrayDataColumnBuilder builder = new ArrayDataColumnBuilder(DataColumnCreator.create(inner.getDataType()), posList.length);
        for (int row : posList) {
            if (row < 0 || isNull(row)) {
                builder.writeNull();
            } else {
                builder.writeArray(getArray(row));
            }
        }
        return builder.build();
    }

    /**
     * Emits whole rows until at least maxSize elements are out. Null rows, and rows the predicate
     * marks null, give no elements. index holds the source row of each element.
     */
    @Override
    public UnnestResult unnest(IntIterator pos, int maxSize, IntPredicate nullable) {
        IntArrayList elements = new IntArrayList();
        IntArrayList index = new IntArrayList();
        int endPos = -1;
        // The size check runs before each row, so one whole row may carry the total past maxSize.
        // Example: offsets {0, 2, 2, 5}, rows 0, 1, 2 and maxSize 3. Row 0 adds elements 0 and 1,
        // row 1 adds none, and row 2 adds 2 to 4. That gives five elements, index {0, 0, 2, 2, 2}
        // and endPos 3. endPos is set before the null test, so a skipped row still counts as
        // consumed.
        while (elements.size() < maxSize && pos.hasNext()) {
            int row = pos.nextInt();
            endPos = row + 1;
            if (nullable.test(row) || isNull(row)) {
                continue;
            }
            for (int i = offsets[row]; i < offsets[row + 1]; i++) {
                elements.add(i);
                index.add(row);
            }
        }
        // No row was read, either because pos was empty or because maxSize was 0 or less, so the
        // end is reported as rowSize.
        if (endPos < 0) {
            endPos = rowSize;
        }
        return new UnnestResult(inner.copyRows(elements.toIntArray()), endPos, index.toIntArray());
    }

    @Override
    public long getRetainedSize() {
        // The long cast keeps the offset byte count from overflowing int. inner is counted in
        // full.
        return INSTANCE_SIZE + (long) offsets.length * Integer.BYTES + nulls.estimatedSize() + inner.getRetainedSize();
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return new ArrayDataColumnEncoding(inner.getEncoding());
    }
}
