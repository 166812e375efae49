/*
 * Stand-in for com.fr.swift.source.SwiftMetaData of the vendor's columnar log database engine (not
 * served): a table's name and columns. Columns are numbered from 1, as in JDBC.
 */
package com.fr.swift.source;

import com.fr.swift.exception.meta.SwiftMetaDataException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SwiftMetaData {

    private final String tableName;
    private final List<SwiftMetaDataColumn> columns;

    public SwiftMetaData(String tableName, List<SwiftMetaDataColumn> columns) {
        this.tableName = tableName;
        this.columns = Collections.unmodifiableList(new ArrayList<>(columns));
    }

    public String getTableName() {
        return tableName;
    }

    public int getColumnCount() throws SwiftMetaDataException {
        return columns.size();
    }

    public SwiftMetaDataColumn getColumn(int index) throws SwiftMetaDataException {
        if (index < 1 || index > columns.size()) {
            throw new SwiftMetaDataException("table " + tableName + " has no column " + index);
        }
        return columns.get(index - 1);
    }
}
