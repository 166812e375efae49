/*
 * Represents a column as an int index column plus a dictionary column. Each getter looks up the
 * row's index value through pos and reads the dictionary at that position. filter narrows only the
 * index and keeps the same dictionary. copyRows and copyRowsWithNull translate the rows to
 * dictionary positions and copy from the dictionary, giving a column of the dictionary's own kind.
 * A row is null when the dictionary reports null at the looked-up position.
 */
package com.lorbenex.polars.spi.data.column;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import org.openjdk.jol.info.ClassLayout;

/**
 * A dictionary encoded column as read from a parquet file: row i is the dictionary entry at the
 * int in row i of the index column.
 */
public class ParquetDicDataColumn extends DefaultDataColumn {
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(ParquetDicDataColumn.class).instanceSize();

    final FieldType fieldType;
    final DataColumn index;
    final DataColumn inner;
    /**
     * Taken from the index column at construction; the dictionary's size has no part in it.
     */
    final int rowSize;

    public ParquetDicDataColumn(DataType dataType, DataColumn index, DataColumn dictionary) {
        this(FieldTypes.createSimplicity(dataType), index, dictionary);
    }

    public ParquetDicDataColumn(FieldType fieldType, DataColumn index, DataColumn dictionary) {
        this.fieldType = fieldType;
        this.index = index;
        this.inner = dictionary;
        this.rowSize = index.rowSize();
    }

    private int pos(int row) {
        // Only the upper bound on row is checked; the looked-up position goes to the dictionary as
        // it is.
        Preconditions.checkArgument(row < rowSize);
        return index.getInt(row);
    }

    private int[] map(int[] rows) {
        int[] mapped = new int[rows.length];
        for (int i = 0; i < rows.length; i++) {
            // Negative entries pass through unchanged so copyRowsWithNull still sees -1 as a
            // missing row; e.g. index {4,0,4} with rows {2,-1} maps to {4,-1}.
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
        return fieldType.getDataType();
    }

    @Override
    public FieldType getFieldType() {
        return fieldType;
    }

    @Override
    public DataColumn filter(int[] retainedRows) {
        // The dictionary is shared, so a filtered column still retains all of it.
        return new ParquetDicDataColumn(fieldType, index.filter(retainedRows), inner);
    }

    @Override
    public DataColumn copyRows(int[] posList) {
        // The copy comes from the dictionary, so the result is a column of the dictionary's kind
        // and is no longer dictionary encoded.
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
        // Null comes from the dictionary entry, so a null entry makes every row that points at it
        // null.
        return inner.isNull(pos(row));
    }

    @Override
    public long getRetainedSize() {
        // Counts the whole dictionary even when the index uses few of its entries.
        return INSTANCE_SIZE + index.getRetainedSize() + inner.getRetainedSize();
    }

    @Override
    public DataColumnEncoding getEncoding() {
        // Built on each call from the parts' own encodings, so it follows whatever kinds the index
        // and the dictionary are.
        return new ParquetDicDataColumnEncoding(index.getEncoding(), inner.getEncoding());
    }
}
