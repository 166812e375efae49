/*
 * Immutable holder for the connection, catalog and schema used to list views. The values are kept
 * exactly as passed, nulls included.
 */
package com.fr.data.core.db.dialect;

import java.sql.Connection;

/**
 * 取视图列表的参数
 */
public class TableViewParameter {

    private final Connection connection;
    private final String catalog;
    private final String schema;

    public TableViewParameter(Connection connection, String catalog, String schema) {
        this.connection = connection;
        this.catalog = catalog;
        this.schema = schema;
    }

    public Connection getConnection() {
        return connection;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }
}
