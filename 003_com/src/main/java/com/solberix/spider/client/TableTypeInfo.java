package com.solberix.spider.client;

import com.solberix.constant.Type;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Column names and types of a table to create, in column order.
 */
public class TableTypeInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<String> columnNames;
    private final List<Type> columnTypes;

    private TableTypeInfo(List<String> columnNames, List<Type> columnTypes) {
        this.columnNames = Collections.unmodifiableList(columnNames);
        this.columnTypes = Collections.unmodifiableList(columnTypes);
    }

    public List<String> getColumnNames() {
        return columnNames;
    }

    public List<Type> getColumnTypes() {
        return columnTypes;
    }

    public int getColumnCount() {
        return columnNames.size();
    }

    @Override
    public String toString() {
        return "TableTypeInfo{" + "columnNames=" + columnNames + ", columnTypes=" + columnTypes + '}';
    }

    public static class Builder {

        private final List<String> columnNames = new ArrayList<>();
        private final List<Type> columnTypes = new ArrayList<>();

        /**
         * Adds a column after those added before.
         */
        public Builder appendColumn(String columnName, Type columnType) {
            columnNames.add(columnName);
            columnTypes.add(columnType);
            return this;
        }

        public TableTypeInfo build() {
            return new TableTypeInfo(new ArrayList<>(columnNames), new ArrayList<>(columnTypes));
        }
    }
}
