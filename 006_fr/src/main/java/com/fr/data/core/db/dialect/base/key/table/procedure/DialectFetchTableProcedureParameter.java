/*
 * Carries the configured data connection and the open JDBC connection, plus the schema to list and
 * the all flag.
 */
package com.fr.data.core.db.dialect.base.key.table.procedure;

import java.sql.Connection;

/**
 * 取表列表的参数；all为真时连同视图一起取
 */
public class DialectFetchTableProcedureParameter {

    /**
     * Fully qualified because the imported JDBC Connection already takes the simple name.
     */
    private final com.fr.data.impl.Connection database;
    private final Connection connection;
    /**
     * The TDengine executor treats an empty schema as the connection's current catalog.
     */
    private final String schema;
    private final boolean all;

    public DialectFetchTableProcedureParameter(com.fr.data.impl.Connection database, Connection connection, String schema, boolean all) {
        this.database = database;
        this.connection = connection;
        this.schema = schema;
        this.all = all;
    }

    public com.fr.data.impl.Connection getDatabase() {
        return database;
    }

    public Connection getConnection() {
        return connection;
    }

    public String getSchema() {
        return schema;
    }

    public boolean isAll() {
        return all;
    }
}
