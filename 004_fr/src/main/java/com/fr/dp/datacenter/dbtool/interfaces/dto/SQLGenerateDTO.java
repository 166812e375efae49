/*
 * Request bean for generating SQL from a template: type picks the template, and connection,
 * database, schema and table locate the table. toRequest copies only the four location fields into
 * a SQLGenerateRequest, so the template type has to be read separately through getType. getAuthId
 * returns the connection, which ties the permission check to it.
 */
package com.fr.dp.datacenter.dbtool.interfaces.dto;

import com.fr.dp.auth.domain.entities.AuthEntity;
import com.fr.dp.datacenter.dbtool.domain.valueobject.SQLGenerateRequest;
import com.fr.dp.datacenter.dbtool.domain.valueobject.SQLGenerateType;

/**
 * Asks for a SQL statement of a template type for a table of a connection.
 */
public class SQLGenerateDTO implements AuthEntity {

    private SQLGenerateType type;

    private String connection;

    private String database;

    private String schema;

    private String table;

    /**
     * Builds a new request on each call and passes any null location field through as null.
     */
    public SQLGenerateRequest toRequest() {
        return new SQLGenerateRequest(connection, database, schema, table);
    }

    /**
     * The connection, whose authority the request needs.
     */
    @Override
    public String getAuthId() {
        return connection;
    }

    public SQLGenerateType getType() {
        return type;
    }

    public void setType(SQLGenerateType type) {
        this.type = type;
    }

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

    @Override
    public String toString() {
        // Prints all five fields in declaration order, for example "SQLGenerateDTO{type=X,
        // connection=c, database=null, schema=s, table=t}".
        return "SQLGenerateDTO{type=" + type + ", connection=" + connection + ", database=" + database
                + ", schema=" + schema + ", table=" + table + "}";
    }
}
