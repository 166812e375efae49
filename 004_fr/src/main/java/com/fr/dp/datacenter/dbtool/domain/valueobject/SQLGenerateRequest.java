/*
 * Immutable holder for the connection, database, schema and table that a SQL generator targets.
 * Each field is set once in the constructor, and no setters exist.
 */
package com.fr.dp.datacenter.dbtool.domain.valueobject;

public class SQLGenerateRequest {

    private final String connection;
    private final String database;
    private final String schema;
    private final String table;

    public SQLGenerateRequest(String connection, String database, String schema, String table) {
        this.connection = connection;
        this.database = database;
        this.schema = schema;
        this.table = table;
    }

    public String getConnection() {
        return connection;
    }

    public String getDatabase() {
        return database;
    }

    public String getSchema() {
        return schema;
    }

    public String getTable() {
        return table;
    }
}
