/*
 * An immutable bundle describing one input table: an id, its column names, a map from column name
 * to integer type code (the shape PythonRecordHandler.transformColumnType accepts), and an
 * iterator over rows of string cells.
 */
package com.fr.dp.datasource.di.python.exec.entity;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InputParam {
    private final String uuid;

    private final List<String> columnNames;

    private final Map<String, Integer> columnType;

    /**
     * getRows hands out this same iterator, so all callers share one pass over the rows.
     */
    private final Iterator<List<String>> rows;

    public InputParam(String uuid, List<String> columnNames, Map<String, Integer> columnType, Iterator<List<String>> rows) {
        this.uuid = uuid;
        this.columnNames = columnNames;
        this.columnType = columnType;
        this.rows = rows;
    }

    /**
     * A static shortcut that simply calls the constructor.
     */
    public static InputParam of(String id, List<String> columnName, Map<String, Integer> columnType, Iterator<List<String>> rows) {
        return new InputParam(id, columnName, columnType, rows);
    }

    public String getUuid() {
        return uuid;
    }

    public List<String> getColumnNames() {
        return columnNames;
    }

    public Map<String, Integer> getColumnType() {
        return columnType;
    }

    public Iterator<List<String>> getRows() {
        return rows;
    }
}
