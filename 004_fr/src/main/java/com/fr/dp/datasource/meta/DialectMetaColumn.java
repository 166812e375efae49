/*
 * Adds a dialect-specific SQL type name and an editable flag to the base column metadata. The of
 * factories build it from raw values or from an existing DPMetaColumn, and ofPkColumn marks a
 * primary key. ofSqlFieldBean and copyToSqlFieldBean convert from and to SqlFieldBean. Each
 * conversion carries a different subset of fields, noted at the method.
 */
package com.fr.dp.datasource.meta;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;

/**
 * <p>
 * 描述: 方言抽象列元数据逻辑对象
 * </p>
 */
public class DialectMetaColumn extends DPMetaColumn {
    protected String dialectColumnTypeName;
    /**
     * Starts false and changes only through setEditable; none of the factories set it.
     */
    protected boolean editable = false;

    protected DialectMetaColumn() {
    }

    protected DialectMetaColumn(String name, int columnType, String columnTypeName, String label, int precision, int scale) {
        super(name, columnType, columnTypeName, label, precision, scale);
    }

    public static DialectMetaColumn of(DPMetaColumn dpMetaColumn, String dialectColumnTypeName) {
        // Copies name, types, label, size, key flag, nullability, charset and comment straight
        // from the fields; logicalPk and editable keep their defaults.
        DialectMetaColumn dialectMetaColumn = new DialectMetaColumn(dpMetaColumn.name, dpMetaColumn.columnType, dpMetaColumn.columnTypeName, dpMetaColumn.label, dpMetaColumn.precision, dpMetaColumn.scale);
        dialectMetaColumn.dialectColumnTypeName = dialectColumnTypeName;
        dialectMetaColumn.isPk = dpMetaColumn.isPk;
        dialectMetaColumn.nullable = dpMetaColumn.nullable;
        dialectMetaColumn.charset = dpMetaColumn.charset;
        dialectMetaColumn.comment = dpMetaColumn.comment;
        return dialectMetaColumn;
    }

    /**
     * nullable keeps its default of true; the eight-argument overload sets it.
     */
    public static DialectMetaColumn of(String name, int columnType, String columnTypeName, String label, int precision, int scale, String dialectColumnTypeName) {
        DialectMetaColumn dialectMetaColumn = new DialectMetaColumn(name, columnType, columnTypeName, label, precision, scale);
        dialectMetaColumn.dialectColumnTypeName = dialectColumnTypeName;
        return dialectMetaColumn;
    }

    public static DialectMetaColumn of(String name, int columnType, String columnTypeName, String label, int precision, int scale, String dialectColumnTypeName, boolean nullable) {
        DialectMetaColumn dialectMetaColumn = new DialectMetaColumn(name, columnType, columnTypeName, label, precision, scale);
        dialectMetaColumn.dialectColumnTypeName = dialectColumnTypeName;
        dialectMetaColumn.nullable = nullable;
        return dialectMetaColumn;
    }

    /**
     * 创建主键字段
     *
     * @param name                 字段名
     * @param columnType           字段类型
     * @param columnTypeName       字段类型名称
     * @param label                字段标签
     * @param precision            精准度
     * @param scale                小数长度
     * @param dialectColumnTypeName Sql显示类型
     * @return 主键字段
     */
    public static DialectMetaColumn ofPkColumn(String name, int columnType, String columnTypeName, String label, int precision, int scale, String dialectColumnTypeName) {
        DialectMetaColumn of = DialectMetaColumn.of(name, columnType, columnTypeName, label, precision, scale, dialectColumnTypeName);
        // A primary key column is forced to not-null, overriding the nullable default.
        of.setPk(true);
        of.setNullable(false);
        return of;
    }

    public static DialectMetaColumn ofSqlFieldBean(SqlFieldBean sqlFieldBean){
        // The bean's size becomes the precision; apart from the values passed here, only the key,
        // logical-key and nullability flags are read from the bean.
        DialectMetaColumn of = DialectMetaColumn.of(sqlFieldBean.getName(), sqlFieldBean.getType(), sqlFieldBean.getTypeName(),
                sqlFieldBean.getLabel(), sqlFieldBean.getSize(), sqlFieldBean.getScale(), sqlFieldBean.getDialectTypeName());
        of.setPk(sqlFieldBean.isPk());
        of.setLogicalPk(sqlFieldBean.isLogicalPk());
        of.setNullable(sqlFieldBean.isNullable());
        return of;
    }

    /**
     * Writes name, label, size, scale, key flag, both type fields, dialect type name, editable
     * flag, nullability and comment into the given bean and returns that same bean; its
     * logical-key and charset values are left as they were.
     */
    public SqlFieldBean copyToSqlFieldBean(SqlFieldBean sqlFieldBean) {
        sqlFieldBean.setName(getName());
        sqlFieldBean.setLabel(getLabel());
        sqlFieldBean.setSize(getPrecision());
        sqlFieldBean.setScale(getScale());
        sqlFieldBean.setPk(isPk());
        sqlFieldBean.setType(getColumnType());
        sqlFieldBean.setTypeName(getColumnTypeName());
        sqlFieldBean.setDialectTypeName(getDialectColumnTypeName());
        sqlFieldBean.setEditable(isEditable());
        sqlFieldBean.setNullable(isNullable());
        sqlFieldBean.setComment(getComment());
        return sqlFieldBean;
    }

    public String getDialectColumnTypeName() {
        return dialectColumnTypeName;
    }

    public void setDialectColumnTypeName(String dialectColumnTypeName) {
        this.dialectColumnTypeName = dialectColumnTypeName;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Lists the dialect fields but not nullability, charset, logical key or comment.
     */
    @Override
    public String toString() {
        return "DialectMetaColumn{" +
                "name='" + name + '\'' +
                ", columnType=" + columnType +
                ", columnTypeName='" + columnTypeName + '\'' +
                ", label='" + label + '\'' +
                ", precision=" + precision +
                ", scale=" + scale +
                ", isPk=" + isPk +
                ", dialectColumnTypeName='" + dialectColumnTypeName + '\'' +
                ", editable=" + editable +
                '}';
    }
}
