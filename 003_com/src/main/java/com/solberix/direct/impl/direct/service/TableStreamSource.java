/*
 * Bundles a StreamDataModel with a table name and arrays of column names and column types, for
 * passing a streamed table around as one object.
 */
package com.solberix.direct.impl.direct.service;

import com.solberix.api.datamodel.StreamDataModel;
import com.solberix.constant.Type;

public class TableStreamSource {
    private StreamDataModel delegate;
    private String tableName;
    /**
     * Both arrays are kept and returned as the caller's own references, so later changes to them
     * show through the getters; the constructor does not check that their lengths match.
     */
    private String[] columnNames;
    private Type[] columnTypes;

    public TableStreamSource(StreamDataModel delegate, String tableName, String[] columnNames, Type[] columnTypes) {
        this.delegate = delegate;
        this.tableName = tableName;
        this.columnNames = columnNames;
        this.columnTypes = columnTypes;
    }

    public String getTableName() {
        return tableName;
    }

    public StreamDataModel getDelegate() {
        return delegate;
    }

    public String[] getColumnNames() {
        return columnNames;
    }

    public Type[] getColumnTypes() {
        return columnTypes;
    }
}
