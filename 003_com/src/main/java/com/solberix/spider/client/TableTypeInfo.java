package com.solberix.spider.client;

import com.solberix.constant.Type;

import java.util.ArrayList;
import java.util.List;

/**
 * Column names and types of a table to create, in column order.
 */
public class TableTypeInfo extends com.solberix.engine.data.writing.TableTypeInfo {

    private static final long serialVersionUID = 1L;

    private TableTypeInfo(List<String> columnNames, List<Type> columnTypes) {
        super(columnNames, columnTypes);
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
