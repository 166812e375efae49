package com.fr.data.impl;

import java.io.Serializable;
import java.util.Objects;

/**
 * A column of a named table data, used as a parameter value that stands for all values of that
 * column: the table data's name and the column, by index (or by name when the index is unknown).
 */
public class TableColumn implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private String tableDataName;

    private int columnIndex = -1;

    private String columnName;

    public TableColumn() {
    }

    public TableColumn(String tableDataName, int columnIndex) {
        this.tableDataName = tableDataName;
        this.columnIndex = columnIndex;
    }

    public TableColumn(String tableDataName, String columnName) {
        this.tableDataName = tableDataName;
        this.columnName = columnName;
    }

    public String getTableDataName() {
        return tableDataName;
    }

    public void setTableDataName(String tableDataName) {
        this.tableDataName = tableDataName;
    }

    /**
     * Zero-based column index, -1 when the column is given by name.
     */
    public int getColumnIndex() {
        return columnIndex;
    }

    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TableColumn)) {
            return false;
        }
        TableColumn that = (TableColumn) o;
        return columnIndex == that.columnIndex && Objects.equals(tableDataName, that.tableDataName)
                && Objects.equals(columnName, that.columnName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(tableDataName, columnIndex, columnName);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        return tableDataName + "[" + (columnName != null ? columnName : String.valueOf(columnIndex)) + "]";
    }
}
