/*
 * Holds a table's full address as an immutable value: connection, database, schema and table name,
 * all final and set once in the constructor.
 */
package com.fr.dp.bean;

import com.fr.dp.datasource.meta.DBTable;

public class ConnTableInfo {
    private final String connectionName;
    private final String databaseName;
    private final String schemaName;
    private final String tableName;

    public ConnTableInfo(String connectionName, String databaseName, String schemaName, String tableName) {
        this.connectionName = connectionName;
        this.databaseName = databaseName;
        this.schemaName = schemaName;
        this.tableName = tableName;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * Builds the DBTable from database, schema and table name only, so the connection name is
     * dropped from the result.
     */
    public DBTable getDBTable() {
        return DBTable.ofDBTable(this.getDatabaseName(),this.getSchemaName(),this.getTableName());
    }

    /**
     * Takes the three location names from tableInfo and pairs them with the given connection; a
     * null tableInfo throws NullPointerException at the first getter call.
     */
    public static ConnTableInfo create(String connectionName, TableInfo tableInfo) {
        return new ConnTableInfo(connectionName, tableInfo.getDatabaseName(), tableInfo.getSchemaName(), tableInfo.getTableName());
    }
}
