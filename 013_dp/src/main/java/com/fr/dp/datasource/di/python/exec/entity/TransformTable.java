/*
 * Holds table data as rows of string cells together with column names and a name-to-text map of
 * the same shape that PythonRecordHandler.transformColumnType produces.
 */
package com.fr.dp.datasource.di.python.exec.entity;

import java.util.List;
import java.util.Map;

public class TransformTable {
    private final List<List<String>> rows;

    private final List<String> columnNames;

    private final Map<String, String> columns;

    public TransformTable(List<List<String>> rows, List<String> columnNames, Map<String, String> columns) {
        this.rows = rows;
        this.columnNames = columnNames;
        this.columns = columns;
    }

    public List<List<String>> getRows() {
        return rows;
    }

    public List<String> getColumnNames() {
        return columnNames;
    }

    public Map<String, String> getColumns() {
        return columns;
    }
}
