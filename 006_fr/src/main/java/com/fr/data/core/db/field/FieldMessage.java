/*
 * Describes one table column as mutable properties: its name, integer type code, size, primary-key
 * flag and comment, each with a getter and a setter.
 */
package com.fr.data.core.db.field;

/**
 * 表字段信息
 */
public interface FieldMessage {

    String getColumnName();

    void setColumnName(String columnName);

    int getColumnType();

    void setColumnType(int columnType);

    int getColumnSize();

    void setColumnSize(int columnSize);

    boolean isPrimaryKey();

    void setPrimaryKey(boolean primaryKey);

    String getColumnComment();

    void setColumnComment(String columnComment);
}
