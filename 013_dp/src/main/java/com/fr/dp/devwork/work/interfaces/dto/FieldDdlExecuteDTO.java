/*
 * Carries the target of a field DDL request (connection, database, schema and table names)
 * together with the statement text. Through AuthEntity, the permission check uses the connection
 * name alone. The class holds data and has no logic.
 */
package com.fr.dp.devwork.work.interfaces.dto;

import com.fr.dp.auth.domain.entities.AuthEntity;

/**
 * Field DDL statements the user runs on a target table.
 */
public class FieldDdlExecuteDTO implements AuthEntity {

    private String connectionName;

    private String databaseName;

    private String schemaName;

    private String tableName;

    /**
     * Stored as given; nothing here splits the text into statements or checks it.
     */
    private String sqlText;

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

    public String getSqlText() {
        return sqlText;
    }

    public void setSqlText(String sqlText) {
        this.sqlText = sqlText;
    }

    /**
     * The connection, whose authority the request needs.
     */
    @Override
    public String getAuthId() {
        // The database, schema and table play no part in the permission check. A null connection
        // name gives a null auth id.
        return connectionName;
    }
}
