/*
 * Counts rows written to an all-null column of the NULL type and builds a NullDataColumn with that
 * count. Nulls and errors alike only raise the counter, so no values are stored and the size
 * estimate stays constant.
 */
package com.lorbenex.polars.spi.data.column;

import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import org.openjdk.jol.info.ClassLayout;

public class NullDataColumnBuilder extends AbstractDataColumnBuilder {
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(NullDataColumnBuilder.class).instanceSize();
    private final FieldType fieldType;
    /**
     * Number of rows written so far; build and rowSize report it directly.
     */
    private int rowSize = 0;

    public NullDataColumnBuilder() {
        this.fieldType = FieldTypes.createSimplicity(DataTypes.NULL);
    }

    @Override
    public DataColumn build() {
        return new NullDataColumn(rowSize);
    }

    /**
     * 返回当前构造器所占用的空间的近似值
     * 包括缓冲条目(但不仅仅限于存储的条目)。
     *
     * @return 所占用的近似空间
     */
    @Override
    public long getRetainedSize() {
        return INSTANCE_SIZE;
    }

    /**
     * 获取行数
     *
     * @return 行数
     */
    @Override
    public int rowSize() {
        return rowSize;
    }

    /**
     * 获取当前列数据类型
     *
     * @return 数据类型
     */
    @Override
    public DataType getDataType() {
        return fieldType.getDataType();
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

    @Override
    public DataColumnBuilder filter(int[] retainedRows) {
        // The result has one null row per retained row and ignores which rows were kept, e.g.
        // retainedRows [5,1] gives a builder with 2 rows.
        NullDataColumnBuilder nullDataColumnBuilder = new NullDataColumnBuilder();
        nullDataColumnBuilder.writeMultipleNull(retainedRows.length);
        return nullDataColumnBuilder;
    }

    /**
     * 在builder中写入一个null
     */
    @Override
    public void writeNull() {
        rowSize++;
    }

    @Override
    public void writeErr(byte code) {
        // The error code is dropped; the row is counted and reads back as null.
        rowSize++;
    }

    /**
     * 判断当前位置值是否为null
     *
     * @param row 行号
     * @return 总是true
     */
    @Override
    public boolean isNull(int row) {
        return true;
    }

    /**
     * Adds nums rows at once; filter relies on it to size the new builder.
     */
    public void writeMultipleNull(int nums) {
        rowSize += nums;
    }
}
