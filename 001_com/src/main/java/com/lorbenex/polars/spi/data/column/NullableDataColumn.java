/*
 * Adds null tracking to any column: values stay in the inner column, which has the same row count,
 * and a bit set marks which rows are null. isNull reads only the bit set, while every value getter
 * and the error, direct and safe checks go to the inner column, so a getter on a null row returns
 * whatever the inner column holds there. Filtering and copying apply the same row list to the
 * inner column and rebuild the bit set position by position. Serialisation wraps the inner
 * column's encoding.
 */
package com.lorbenex.polars.spi.data.column;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.data.column.tools.SimpleBitSet;
import com.lorbenex.polars.spi.data.tools.UnnestResult;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import it.unimi.dsi.fastutil.ints.IntIterator;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.function.IntPredicate;

import org.openjdk.jol.info.ClassLayout;

public class NullableDataColumn extends DefaultDataColumn {

    private static final int INSTANCE_SIZE = ClassLayout.parseClass(NullableDataColumn.class).instanceSize();
    /**
     * Holds the values; its row count equals rowSize, as the constructor checks.
     */
    final DataColumn inner;

    /**
     * Bit i set means row i is null.
     */
    final SimpleBitSet nullBitSet;
    final int rowSize;
    final FieldType fieldType;


    public NullableDataColumn(DataColumn inner,
                              SimpleBitSet nullBitSet,
                              int rowSize,
                              DataType dataType) {
        this(inner, nullBitSet, rowSize, FieldTypes.createSimplicity(dataType));
    }

    public NullableDataColumn(DataColumn inner,
                              SimpleBitSet nullBitSet,
                              int rowSize,
                              FieldType fieldType) {
        // The row count must match the inner column's, otherwise the precondition rejects the
        // arguments.
        Preconditions.checkArgument(rowSize == inner.rowSize());
        this.inner = inner;
        this.nullBitSet = nullBitSet;
        this.rowSize = rowSize;
        this.fieldType = fieldType;
    }

    /**
     * 判断DataColumn是否有null行
     *
     * @return true 如果有null行
     */
    public boolean containsNull() {
        // True when at least one bit is set, i.e. at least one row is null.
        return !nullBitSet.isEmpty();
    }


    /**
     * 返回绑定的nullSet
     * NullSet中存入了null所在行
     *
     * @return nullSet
     */
    public SimpleBitSet getDataUnsafe() {
        // Returns the bit set itself, so changes made through it alter which rows this column
        // reports as null.
        return this.nullBitSet;
    }

    @Override
    public boolean isDirect() {
        return inner.isDirect();
    }

    @Override
    public boolean isSafe() {
        return inner.isSafe();
    }

    @Override
    public long getRetainedSize() {
        // Sums the inner column, the bit set's own estimate and this object's shallow layout.
        return inner.getRetainedSize() + nullBitSet.estimatedSize() + INSTANCE_SIZE;
    }

    @Override
    public boolean isNull(int row) {
        return nullBitSet.get(row);
    }

    @Override
    public boolean getBit(int row) {
        return inner.getBit(row);
    }

    @Override
    public boolean getBoolean(int row) {
        return inner.getBoolean(row);
    }

    @Override
    public byte getByte(int row) {
        return inner.getByte(row);
    }

    @Override
    public int getInt(int row) {
        return inner.getInt(row);
    }

    @Override
    public double getDouble(int row) {
        return inner.getDouble(row);
    }

    @Override
    public long getLong(int row) {
        return inner.getLong(row);
    }

    @Override
    public float getFloat(int row) {
        return inner.getFloat(row);
    }

    @Override
    public Slice getSlice(int row) {
        return inner.getSlice(row);
    }

    @Override
    public String getString(int row) {
        return inner.getString(row);
    }

    @Override
    public UTF8String getUTF8String(int row) {
        return inner.getUTF8String(row);
    }

    @Override
    public DataColumn getArray(int row) {
        return inner.getArray(row);
    }

    @Override
    public Date getDate(int row) {
        return inner.getDate(row);
    }

    @Override
    public Time getTime(int row) {
        return inner.getTime(row);
    }

    @Override
    public Timestamp getTimestamp(int row) {
        return inner.getTimestamp(row);
    }

    @Override
    public int rowSize() {
        return rowSize;
    }

    @Override
    public DataType getDataType() {
        return fieldType.getDataType();
    }

    public DataColumn getInner() {
        return inner;
    }

    /**
     * 返回当前列类型数据
     *
     * @return 列类型
     */
    @Override
    public FieldType getFieldType() {
        return fieldType;
    }

    /**
     * 过滤行数据，返回过滤后的数据列
     *
     * @param retainedRows 需要保留的行号
     * @return 过滤后的列
     */
    @Override
    public DataColumn filter(int[] retainedRows) {
        DataColumn innerFilter = inner.filter(retainedRows);
        SimpleBitSet resultBitSet = new SimpleBitSet();
        int len = retainedRows.length;
        // Row i of the result is null when source row retainedRows[i] is, e.g. retainedRows [4,7]
        // with null rows {7} yield null rows {1}.
        for (int i = 0; i < len; i++) {
            if (nullBitSet.get(retainedRows[i])) {
                resultBitSet.set(i);
            }
        }
        // The row count comes from the filtered inner column.
        return new NullableDataColumn(innerFilter, resultBitSet, innerFilter.rowSize(), fieldType);
    }

    @Override
    public DataColumn copyRows(int[] newRows) {
        DataColumn inner = this.inner.copyRows(newRows);
        SimpleBitSet resultBitSet = new SimpleBitSet();
        // Same position mapping as filter, applied to a copied inner column.
        for (int i = 0; i < newRows.length; i++) {
            if (this.nullBitSet.get(newRows[i])) {
                resultBitSet.set(i);
            }
        }
        return new NullableDataColumn(inner, resultBitSet, inner.rowSize(), fieldType);
    }

    @Override
    public DataColumn copyRowsWithNull(int[] newRows) {
        DataColumn inner = this.inner.copyRowsWithNull(newRows);
        SimpleBitSet resultBitSet = new SimpleBitSet();
        for (int i = 0; i < newRows.length; i++) {
            // A row is null if the inner copy already reports it null or its source row is null;
            // the inner check comes first, so the source bit is read only when needed.
            if (inner.isNull(i) || this.nullBitSet.get(newRows[i])) {
                resultBitSet.set(i);
            }
        }
        return new NullableDataColumn(inner, resultBitSet, inner.rowSize(), fieldType);
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return new NullableDataColumnEncoding(inner.getEncoding());
    }

    @Override
    public UnnestResult unnest(IntIterator posIter, int maxSize, IntPredicate nullable) {
        // The bit set replaces the caller's nullable predicate, so unnest sees this column's
        // nulls.
        return inner.unnest(posIter, maxSize, nullBitSet::get);
    }

    @Override
    public boolean isError(int row) {
        // Errors come from the inner column, independent of the null bit set.
        return inner.isError(row);
    }

    @Override
    public byte getErrorType(int row) {
        return inner.getErrorType(row);
    }
}
