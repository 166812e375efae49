package com.fr.dp.datasource.rs.file;

import java.sql.Types;

/**
 * A column of a file being sampled: its name and the SQL type its values fit so far
 * (Types.NULL until a value is seen).
 */
public class FileMetaColumn {

    private String columnName;

    private int columnType;

    public FileMetaColumn(String columnName) {
        this(columnName, Types.NULL);
    }

    public FileMetaColumn(String columnName, int columnType) {
        this.columnName = columnName;
        this.columnType = columnType;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public int getColumnType() {
        return columnType;
    }

    public void setColumnType(int columnType) {
        this.columnType = columnType;
    }
}
