/*
 * Carries the connection, database, schema, table name and table type that a request refers to, as
 * a plain mutable bean. No field is checked or defaulted, so each stays null until set. As an
 * AuthEntity it reports the connection name as the identifier that authority is checked against.
 */
package com.fr.dp.domain.valueobject;

import com.fr.dp.auth.domain.entities.AuthEntity;

/**
 * A table of a connection a request asks about.
 */
public class TableRequestBean implements AuthEntity {

    /**
     * Also returned by getAuthId, so a null connection name gives a null auth id.
     */
    private String connectionName;

    private String databaseName;

    private String schemaName;

    private String tableName;

    private String tableType;

    public String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public void setSchemaName(String schemaName) {
        this.schemaName = schemaName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getTableType() {
        return tableType;
    }

    public void setTableType(String tableType) {
        this.tableType = tableType;
    }

    /**
     * The connection, whose authority the request needs.
     */
    @Override
    public String getAuthId() {
        return connectionName;
    }
}
