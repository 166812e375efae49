/*
 * Holds a fixed list of row numbers into another column, stored as shorts and read as unsigned. It
 * takes no writes, because every write method stays the throwing default. Rows change only through
 * filter, which picks entries into a new builder. build widens the numbers to ints for an
 * IndexDataColumn over the same inner.
 */
package com.lorbenex.polars.spi.data.column;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;

import org.openjdk.jol.info.ClassLayout;

/**
 * Builds a column of rows picked from another column by their row numbers, without copying the
 * values. The row numbers are unsigned shorts, so the source holds at most 65536 rows.
 */
public class IndexDataColumnBuilder extends AbstractDataColumnBuilder {
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(IndexDataColumnBuilder.class).instanceSize();

    private final DataColumn inner;
    private final short[] indexes;

    public IndexDataColumnBuilder(DataColumn inner, short[] indexes) {
        this.inner = inner;
        this.indexes = indexes;
    }

    private int pos(int row) {
        Preconditions.checkArgument(row < indexes.length);
        // Masking reads the short as unsigned, so (short) -1 reads as 65535.
        return indexes[row] & 0xFFFF;
    }

    @Override
    public DataColumn build() {
        int[] rows = new int[indexes.length];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = indexes[i] & 0xFFFF;
        }
        return new IndexDataColumn(inner, rows, rows.length);
    }

    @Override
    public DataColumnBuilder filter(int[] retainedRows) {
        short[] kept = new short[retainedRows.length];
        for (int i = 0; i < retainedRows.length; i++) {
            // retainedRows index this builder's rows. The picked entries keep pointing at the same
            // inner rows.
            kept[i] = indexes[retainedRows[i]];
        }
        return new IndexDataColumnBuilder(inner, kept);
    }

    @Override
    public int rowSize() {
        return indexes.length;
    }

    @Override
    public DataType getDataType() {
        return inner.getDataType();
    }

    @Override
    public FieldType getFieldType() {
        return inner.getFieldType();
    }

    @Override
    public boolean isNull(int row) {
        return inner.isNull(pos(row));
    }

    @Override
    public long getRetainedSize() {
        // Two bytes per row, plus inner counted in full.
        return INSTANCE_SIZE + (long) indexes.length * Short.BYTES + inner.getRetainedSize();
    }
}
