/*
 * Presents chosen rows of another column without copying values. Each row number is translated
 * through indexes to a row of inner, and every getter and isNull delegates there. filter composes
 * index lists onto the same inner, so index views never stack. copyRows and copyRowsWithNull
 * instead hand the translated positions to inner, which returns a column of its own kind. The
 * encoding nests inner's encoding inside IndexDataColumnEncoding.
 */
package com.lorbenex.polars.spi.data.column;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import org.openjdk.jol.info.ClassLayout;

/**
 * Rows picked from another column: row i is row indexes[i] of inner.
 */
public class IndexDataColumn extends DefaultDataColumn {
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(IndexDataColumn.class).instanceSize();

    final DataColumn inner;
    /**
     * May hold more than rowSize entries. Entries past rowSize are unused.
     */
    final int[] indexes;
    final int rowSize;

    public IndexDataColumn(DataColumn inner, int[] indexes, int rowSize) {
        Preconditions.checkArgument(indexes.length >= rowSize, "need rowSize indexes");
        this.inner = inner;
        this.indexes = indexes;
        this.rowSize = rowSize;
    }

    private int pos(int row) {
        Preconditions.checkArgument(row < rowSize);
        return indexes[row];
    }

    private int[] map(int[] rows) {
        int[] mapped = new int[rows.length];
        for (int i = 0; i < rows.length; i++) {
            // Negative rows pass through unchanged, so the null marker for copyRowsWithNull
            // survives translation. Every other row goes through pos and its bound check.
            mapped[i] = rows[i] < 0 ? rows[i] : pos(rows[i]);
        }
        return mapped;
    }

    @Override
    public int rowSize() {
        return rowSize;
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
    public DataColumn filter(int[] retainedRows) {
        // Example: indexes {5, 2, 9} filtered by {2, 0} gives a view on the same inner with
        // indexes {9, 5}.
        return new IndexDataColumn(inner, map(retainedRows), retainedRows.length);
    }

    @Override
    public DataColumn copyRows(int[] posList) {
        // The result comes from inner's own copyRows, not from another index view.
        return inner.copyRows(map(posList));
    }

    @Override
    public DataColumn copyRowsWithNull(int[] posList) {
        return inner.copyRowsWithNull(map(posList));
    }

    @Override
    public DataColumn getArray(int row) {
        return inner.getArray(pos(row));
    }

    @Override
    public boolean getBit(int row) {
        return inner.getBit(pos(row));
    }

    @Override
    public boolean getBoolean(int row) {
        return inner.getBoolean(pos(row));
    }

    @Override
    public byte getByte(int row) {
        return inner.getByte(pos(row));
    }

    @Override
    public int getInt(int row) {
        return inner.getInt(pos(row));
    }

    @Override
    public double getDouble(int row) {
        return inner.getDouble(pos(row));
    }

    @Override
    public long getLong(int row) {
        return inner.getLong(pos(row));
    }

    @Override
    public float getFloat(int row) {
        return inner.getFloat(pos(row));
    }

    @Override
    public String getString(int row) {
        return inner.getString(pos(row));
    }

    @Override
    public Slice getSlice(int row) {
        return inner.getSlice(pos(row));
    }

    @Override
    public UTF8String getUTF8String(int row) {
        return inner.getUTF8String(pos(row));
    }

    @Override
    public Date getDate(int row) {
        return inner.getDate(pos(row));
    }

    @Override
    public Time getTime(int row) {
        return inner.getTime(pos(row));
    }

    @Override
    public Timestamp getTimestamp(int row) {
        return inner.getTimestamp(pos(row));
    }

    @Override
    public boolean isNull(int row) {
        return inner.isNull(pos(row));
    }

    @Override
    public long getRetainedSize() {
        // inner is counted in full, even when it is shared with other views or only a few of its
        // rows are picked.
        return INSTANCE_SIZE + (long) indexes.length * Integer.BYTES + inner.getRetainedSize();
    }

    @Override
    public DataColumnEncoding getEncoding() {
        // The inner encoding comes from inner, so the nested data is written in its own format.
        return new IndexDataColumnEncoding(inner.getEncoding());
    }
}
