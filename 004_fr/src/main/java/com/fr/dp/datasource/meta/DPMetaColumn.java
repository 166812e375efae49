/*
 * Mutable description of one column read from metadata. It holds the name, numeric type code and
 * type name, label, precision and scale. It also carries primary-key, logical-key, nullability,
 * charset and comment fields. Instances come from the static of factories or from subclasses, and
 * one factory copies an existing column. Equality and hashing cover name, types, label, size and
 * the three flags, but ignore charset and comment.
 */
package com.fr.dp.datasource.meta;

import com.fr.general.ComparatorUtils;

import java.io.Serializable;
import java.util.Objects;

/**
 * <p>描述: 从meta元数据中读取到的列信息</p>
 */
public class DPMetaColumn implements Serializable, ColumnMetaInfo {

    protected String name;
    protected int columnType;
    protected String columnTypeName;
    protected String label;
    protected int precision;
    protected int scale;
    /**
     * Until set otherwise, a column is not a primary key, is nullable and is not a logical key.
     */
    protected boolean isPk = false;
    protected boolean nullable = true;
    protected String charset;
    protected boolean logicalPk = false; // 是否为逻辑主键
    protected String comment;

    /**
     * Left for subclasses that fill the fields themselves.
     */
    protected DPMetaColumn() {
    }

    protected DPMetaColumn(String name, int columnType, String columnTypeName, String label, int precision, int scale) {
        this.name = name;
        this.columnType = columnType;
        this.columnTypeName = columnTypeName;
        this.label = label;
        this.precision = precision;
        this.scale = scale;
    }

    /**
     * Private; reached only through the seven-argument of factory and the copy factory.
     */
    private DPMetaColumn(String name, int columnType, String columnTypeName, String label, int precision, int scale, boolean nullable) {
        this.name = name;
        this.columnType = columnType;
        this.columnTypeName = columnTypeName;
        this.label = label;
        this.precision = precision;
        this.scale = scale;
        this.nullable = nullable;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setColumnType(int columnType) {
        this.columnType = columnType;
    }

    public void setColumnTypeName(String columnTypeName) {
        this.columnTypeName = columnTypeName;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getColumnType() {
        return columnType;
    }

    @Override
    public String getColumnTypeName() {
        return columnTypeName;
    }

    /**
     * The label is not part of ColumnMetaInfo, so code holding only the interface cannot read it.
     */
    public String getLabel() {
        return label;
    }

    @Override
    public int getPrecision() {
        return precision;
    }

    @Override
    public int getScale() {
        return scale;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * nullable keeps its default of true here.
     */
    public static DPMetaColumn of(String name, int columnType, String columnTypeName, String label, int precision, int scale) {
        return new DPMetaColumn(name, columnType, columnTypeName, label, precision, scale);
    }

    public static DPMetaColumn of(String name, int columnType, String columnTypeName, String label, int precision, int scale, boolean nullable) {
        return new DPMetaColumn(name, columnType, columnTypeName, label, precision, scale, nullable);
    }

    /**
     * Copies name, type, type name, label, precision, scale and nullability; isPk, logicalPk,
     * charset and comment keep their defaults, so the copy equals its source only when the
     * source's key flags are both false.
     */
    public static DPMetaColumn of(DPMetaColumn dpMetaColumn) {
        return new DPMetaColumn(dpMetaColumn.getName(), dpMetaColumn.getColumnType(), dpMetaColumn.getColumnTypeName(), dpMetaColumn.getLabel(), dpMetaColumn.getPrecision(), dpMetaColumn.getScale(), dpMetaColumn.isNullable());
    }

    public boolean isPk() {
        return isPk;
    }

    public void setPk(boolean pk) {
        isPk = pk;
    }

    public boolean isNullable() {
        return nullable;
    }

    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public boolean isLogicalPk() {
        return logicalPk;
    }

    public void setLogicalPk(boolean logicalPk) {
        this.logicalPk = logicalPk;
    }

    @Override
    public String toString() {
        return "DPMetaColumn{" +
                "name='" + name + '\'' +
                ", columnType=" + columnType +
                ", columnTypeName='" + columnTypeName + '\'' +
                ", label='" + label + '\'' +
                ", precision=" + precision +
                ", scale=" + scale +
                ", isPk=" + isPk +
                ", nullable=" + nullable +
                ", charset=" + charset +
                ", logicalPk=" + logicalPk +
                '}';
    }

    @Override
    public boolean equals(Object other) {
        // Uses instanceof, so a DialectMetaColumn equals a plain DPMetaColumn with the same base
        // fields; the dialect type name and editable flag play no part.
        return other instanceof DPMetaColumn
                && ComparatorUtils.equals(this.getName(), ((DPMetaColumn) other).getName())
                && ComparatorUtils.equals(this.getColumnType(), ((DPMetaColumn) other).getColumnType())
                && ComparatorUtils.equals(this.getColumnTypeName(), ((DPMetaColumn) other).getColumnTypeName())
                && ComparatorUtils.equals(this.getLabel(), ((DPMetaColumn) other).getLabel())
                && ComparatorUtils.equals(this.getPrecision(), ((DPMetaColumn) other).getPrecision())
                && ComparatorUtils.equals(this.getScale(), ((DPMetaColumn) other).getScale())
                && ComparatorUtils.equals(this.isPk(), ((DPMetaColumn) other).isPk())
                && ComparatorUtils.equals(this.isNullable(), ((DPMetaColumn) other).isNullable())
                && ComparatorUtils.equals(this.isLogicalPk(), ((DPMetaColumn) other).isLogicalPk());
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields compared in equals, so equal columns share a hash code.
        return Objects.hash(getName(), getColumnType(), getColumnTypeName(), getLabel(), getPrecision(), getScale(), isPk(), isNullable(), isLogicalPk());
    }
}
