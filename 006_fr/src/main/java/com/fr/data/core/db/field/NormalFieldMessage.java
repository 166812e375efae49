/*
 * Holds one column's description in plain fields with no checks, so every setter stores its
 * argument exactly as given, including a null name or comment and a negative size. A new instance
 * reads back null for name and comment, 0 for type and size, and false for the primary-key flag
 * until the setters run.
 */
package com.fr.data.core.db.field;

/**
 * 普通表字段信息
 */
public class NormalFieldMessage implements FieldMessage {

    private String columnName;
    private int columnType;
    private int columnSize;
    private boolean primaryKey;
    private String columnComment;

    @Override
    public String getColumnName() {
        return columnName;
    }

    @Override
    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    @Override
    public int getColumnType() {
        return columnType;
    }

    @Override
    public void setColumnType(int columnType) {
        this.columnType = columnType;
    }

    @Override
    public int getColumnSize() {
        return columnSize;
    }

    @Override
    public void setColumnSize(int columnSize) {
        this.columnSize = columnSize;
    }

    @Override
    public boolean isPrimaryKey() {
        return primaryKey;
    }

    @Override
    public void setPrimaryKey(boolean primaryKey) {
        this.primaryKey = primaryKey;
    }

    @Override
    public String getColumnComment() {
        return columnComment;
    }

    @Override
    public void setColumnComment(String columnComment) {
        this.columnComment = columnComment;
    }
}
