/*
 * Represents a column whose every row is null with only a row count and a field type. Reads report
 * null, the size estimate is constant, and filtering or copying just yields another null column
 * with the new row count. Serialisation goes through NullDataColumnEncoding, which stores only the
 * type and the count.
 */
package com.lorbenex.polars.spi.data.column;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import org.openjdk.jol.info.ClassLayout;

/**
 * 仅提供一个全null的列表达方式
 * 如果该列的所有行都是Null
 * 直接使用NullDataColumn进行存储
 * 不涉及编码和压缩
 */
public class NullDataColumn extends DefaultDataColumn {

    private static final int INSTANCE_SIZE = ClassLayout.parseClass(NullDataColumn.class).instanceSize();


    private final int rowSize;
    private final FieldType fieldType;

    /**
     * The field type must be nullable or the null type itself, otherwise the precondition rejects
     * it.
     */
    public NullDataColumn(int rowSize, FieldType fieldType) {
        this.rowSize = rowSize;
        Preconditions.checkArgument(fieldType.getDataType().isNullable() || fieldType.getDataType().isNull(), "not a null type");
        this.fieldType = fieldType;
    }

    public NullDataColumn(int rowSize, DataType dataType) {
        this(rowSize, FieldTypes.createSimplicity(dataType));
    }

    /**
     * Uses the NULL data type directly and so does not run the nullability check of the other
     * constructors.
     */
    public NullDataColumn(int rowSize) {
        this.rowSize = rowSize;
        this.fieldType = FieldTypes.createSimplicity(DataTypes.NULL);
    }

    /**
     * 过滤行数据，返回过滤后的数据列
     *
     * @param retainedRows 需要保留的行号
     * @return 过滤后的列
     */
    @Override
    public DataColumn filter(int[] retainedRows) {
        // Only the number of retained rows matters; the new column is rebuilt from the data type
        // alone.
        return new NullDataColumn(retainedRows.length, getDataType());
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
     * 判断当前位置值是否为null
     *
     * @param row 行号
     * @return 当前范围可以为空
     */
    @Override
    public boolean isNull(int row) {
        if (row > rowSize) {
            throw new RuntimeException("行号大于此DataColumn总行数");
        }
        return true;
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
    public DataColumnEncoding getEncoding() {
        return new NullDataColumnEncoding();
    }

    @Override
    public long getRetainedSize() {
        // Constant whatever the row count, since no per-row storage exists.
        return INSTANCE_SIZE;
    }

    @Override
    public DataColumn copyRows(int[] newRows) {
        // Each requested row must lie in [0, rowSize), e.g. with 3 rows [0,2] passes and [3] is
        // rejected, even though no values are read.
        for (int row : newRows) {
            Preconditions.checkArgument(row >= 0 && row < rowSize);
        }
        return new NullDataColumn(newRows.length, fieldType);
    }
}
