/*
 * Describes one result-set column by its name, type code, type name, size and scale; only the name
 * can change after construction.
 */
package com.fr.data.core.db;

/**
 * 结果集中一列的元数据
 */
public class ColumnInformation {

    private String columnName;
    private int columnType;
    private String columnTypeName;
    private int columnSize;
    private int scale;

    public ColumnInformation(String columnName, int columnType, String columnTypeName, int columnSize, int scale) {
        this.columnName = columnName;
        this.columnType = columnType;
        this.columnTypeName = columnTypeName;
        this.columnSize = columnSize;
        this.scale = scale;
    }

    public ColumnInformation(String columnName, int columnType, String columnTypeName) {
        // Size and scale are left at 0 for columns described by name and type alone.
        this(columnName, columnType, columnTypeName, 0, 0);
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

    public String getColumnTypeName() {
        return columnTypeName;
    }

    public int getColumnSize() {
        return columnSize;
    }

    public int getScale() {
        return scale;
    }

    @Override
    public String toString() {
        // For example, name ID, type name INTEGER, code 4, size 10 and scale 0 give
        // "ID[INTEGER(4),10,0]".
        return columnName + "[" + columnTypeName + "(" + columnType + ")," + columnSize + "," + scale + "]";
    }
}
