/*
 * Identifies a source table by database, schema and table name, with value equality on all three
 * so it can key sets and maps, and converts to a DBTable on demand.
 */
package com.fr.dp.work.domain.dto;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Objects;

/**
 * A table of a source database, by database, schema and name.
 */
public class DBTableBean {

    private String database;

    private String schema;

    private String table;

    public DBTableBean() {
    }

    public DBTableBean(String database, String schema, String table) {
        this.database = database;
        this.schema = schema;
        this.table = table;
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

    /**
     * Ignored by Jackson, so JSON carries only the three name fields; each call passes them to
     * DBTable.ofDBTable.
     */
    @JsonIgnore
    public DBTable getDBTable() {
        return DBTable.ofDBTable(database, schema, table);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass instead of using instanceof means a subclass instance is never equal
        // to a plain DBTableBean.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DBTableBean that = (DBTableBean) o;
        // Objects.equals treats two nulls as equal, so beans without a schema match when database
        // and table match; hashCode hashes the same three fields to stay consistent.
        return Objects.equals(database, that.database) && Objects.equals(schema, that.schema) && Objects.equals(table, that.table);
    }

    @Override
    public int hashCode() {
        return Objects.hash(database, schema, table);
    }
}
