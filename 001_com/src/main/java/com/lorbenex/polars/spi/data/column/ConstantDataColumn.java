/*
 * Represents a column of rowSize rows that all carry the same value, held as a one-row inner
 * column. Every accessor checks the row against rowSize and then reads row 0 of inner. filter and
 * copyRows keep the same inner column and change only the row count. getEncoding wraps the inner
 * column's encoding, and the retained size is this object's shallow size plus the inner column's.
 */
package com.lorbenex.polars.spi.data.column;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.data.tools.UnnestResult;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntIterator;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.function.IntPredicate;

import org.openjdk.jol.info.ClassLayout;

/**
 * 同一列，所有数据都一样，内部只保存一个值
 */
public class ConstantDataColumn extends DefaultDataColumn {

    /**
     * The shallow instance size is measured once with JOL and added to the inner column's size in
     * getRetainedSize.
     */
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(ConstantDataColumn.class).instanceSize();

    /**
     * 内部只有一个值
     */
    public final DataColumn inner;

    /**
     * This is the logical row count and is independent of inner, which always has exactly one row.
     */
    final int rowSize;

    public ConstantDataColumn(DataColumn inner, int rowSize) {
        // Only the inner row count is checked; rowSize is taken as given.
        Preconditions.checkArgument(inner.rowSize() == 1, "inner 的行数必须为 1");
        this.inner = inner;
        this.rowSize = rowSize;
    }

    @Override
    public boolean isSafe() {
        return inner.isSafe();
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
    public long getRetainedSize() {
        return INSTANCE_SIZE + inner.getRetainedSize();
    }


    /**
     * Each row accessor below follows the same pattern: it validates row with checkRow and then
     * reads row 0 of inner, whatever row was asked for.
     */
    @Override
    public boolean isNull(int row) {
        checkRow(row);
        return inner.isNull(0);
    }

    @Override
    public boolean getBit(int row) {
        checkRow(row);
        return inner.getBit(0);
    }

    @Override
    public boolean getBoolean(int row) {
        checkRow(row);
        return inner.getBoolean(0);
    }

    @Override
    public byte getByte(int row) {
        checkRow(row);
        return inner.getByte(0);
    }

    @Override
    public int getInt(int row) {
        checkRow(row);
        return inner.getInt(0);
    }

    @Override
    public double getDouble(int row) {
        checkRow(row);
        return inner.getDouble(0);
    }

    @Override
    public long getLong(int row) {
        checkRow(row);
        return inner.getLong(0);
    }

    @Override
    public float getFloat(int row) {
        checkRow(row);
        return inner.getFloat(0);
    }

    @Override
    public Slice getSlice(int row) {
        checkRow(row);
        return inner.getSlice(0);
    }


    @Override
    public String getString(int row) {
        checkRow(row);
        return inner.getString(0);
    }

    @Override
    public UTF8String getUTF8String(int row) {
        checkRow(row);
        return inner.getUTF8String(0);
    }

    @Override
    public Date getDate(int row) {
        checkRow(row);
        return inner.getDate(0);
    }

    @Override
    public Time getTime(int row) {
        checkRow(row);
        return inner.getTime(0);
    }

    @Override
    public DataColumn getArray(int row) {
        checkRow(row);
        return inner.getArray(0);
    }

    @Override
    public Timestamp getTimestamp(int row) {
        checkRow(row);
        return inner.getTimestamp(0);
    }

    @Override
    public boolean isError(int row) {
        checkRow(row);
        return inner.isError(0);
    }

    @Override
    public byte getErrorType(int row) {
        checkRow(row);
        return inner.getErrorType(0);
    }

    /**
     * Valid rows are 0 to rowSize - 1; with rowSize 3, row 3 or -1 throws. Without this check, any
     * index would quietly return the inner value.
     */
    private void checkRow(int row) {
        if (row < 0 || row >= rowSize) {
            throw new IndexOutOfBoundsException("row 超出范围: " + row);
        }
    }

    @Override
    public DataColumn filter(int[] row) {
        // Only the number of requested rows matters here; the row values themselves are not read.
        return new ConstantDataColumn(inner, row.length);
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return new ConstantDataColumnEncoding(inner.getEncoding());
    }

    @Override
    public UnnestResult unnest(IntIterator pos, int maxSize, IntPredicate nullable) {
        // Only the first position is taken from the iterator; after it, outer rows are walked one
        // by one from that position.
        int nextPos = pos.nextInt();
        // A null value yields no unnested rows for any row, so every remaining row is consumed.
        if (isNull(nextPos)) {
            return new UnnestResult(copyRows(new int[0]), rowSize, new int[0]);
        }
        // The whole array in inner row 0 is unnested once by passing its full length as maxSize,
        // and that result is then reused for every outer row.
        UnnestResult unnestResult = inner.unnest(0, getArray(0).rowSize(), nullable);
        IntArrayList copyRows = new IntArrayList(maxSize);
        IntArrayList outIndexes = new IntArrayList(maxSize);
        int size = 0;
        // maxSize is checked only before each outer row, so one row's entries are never split. For
        // example, with times 3, maxSize 5 and start row 2, rows 2 and 3 give 6 entries and the
        // resume position is 4. If times is 0, every remaining row is consumed with no output.
        while (size < maxSize && nextPos < rowSize) {
            // 外部列各值需要重复的次数
            int times = unnestResult.unnest.rowSize();
            for (int i = 0; i < times; i++) {
                copyRows.add(i);
                outIndexes.add(nextPos);
                size++;
            }
            nextPos++;
        }
        // The unnested rows 0 to times - 1 are repeated once for each outer row. outIndexes
        // records which outer row each entry came from, and nextPos is where the next call
        // resumes.
        return new UnnestResult(unnestResult.unnest.copyRows(copyRows.toIntArray()), nextPos, outIndexes.toIntArray());
    }

    @Override
    public DataColumn copyRows(int[] posList) {
        // Works like filter: the result keeps inner and takes posList.length as its row count.
        return new ConstantDataColumn(inner, posList.length);
    }
}
