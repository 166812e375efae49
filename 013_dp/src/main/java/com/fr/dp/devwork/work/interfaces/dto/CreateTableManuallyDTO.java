/*
 * Carries the target of a CREATE TABLE request (connection, database, schema and table) together
 * with the SQL text. Through AuthEntity, the permission check looks only at the connection. The
 * class holds data and has no logic.
 */
package com.fr.dp.devwork.work.interfaces.dto;

import com.fr.dp.auth.domain.entities.AuthEntity;

/**
 * A create-table statement the user runs on a target table.
 */
public class CreateTableManuallyDTO implements AuthEntity {

    private String connection;

    private String database;

    private String schema;

    private String table;

    /**
     * Stored as given; nothing here reads or checks the statement.
     */
    private String sql;

    public String getConnection() {
        return connection;
    }

    public void setConnection(String connection) {
        this.connection = connection;
    }

    public String getDatabase() {
        return database;
    }

    public void setDatabase(String database) {
        this.database = database;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    /**
     * The connection, whose authority the request needs.
     */
    @Override
    public String getAuthId() {
        // The database, schema and table play no part in the permission check. A null connection
        // gives a null auth id.
        return connection;
    }
}
