/*
 * Serializable description of a table: its name and its list of ColumnInfo entries. Both are
 * stored and returned as the same references passed in, with no copying or validation.
 */
package com.solberix.direct.impl.direct.service;

import java.io.Serializable;
import java.util.List;

public class TableSchema implements Serializable {
    private String tableName;
    private List<ColumnInfo> columnInfoList;

    public TableSchema(String tableName, List<ColumnInfo> columnInfoList) {
        this.tableName = tableName;
        this.columnInfoList = columnInfoList;
    }

    public String getTableName() {
        return tableName;
    }

    public List<ColumnInfo> getColumnInfoList() {
        return columnInfoList;
    }
}
