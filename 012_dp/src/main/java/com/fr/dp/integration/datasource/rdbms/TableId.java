/*
 * Immutable, serializable value that identifies a table by catalog, schema and table name. It can
 * be used as a map key because equals and hashCode cover all three parts. identifier builds the
 * dotted display form, which toString also returns, and toDBTable converts the id to the
 * platform's DBTable with all three parts.
 */
package com.fr.dp.integration.datasource.rdbms;

import com.fr.dp.datasource.meta.DBTable;

import java.io.Serializable;
import java.util.Objects;

/**
 * Identifies a table by catalog, schema and name; the catalog or schema may be null when the
 * database has no such level.
 */
public final class TableId implements Serializable {

    private static final long serialVersionUID = 8219318463097616032L;

    private final String catalog;

    private final String schema;

    private final String table;

    public TableId(String catalog, String schema, String table) {
        this.catalog = catalog;
        this.schema = schema;
        this.table = table;
    }

    public String catalog() {
        return catalog;
    }

    public String schema() {
        return schema;
    }

    public String table() {
        return table;
    }

    public DBTable toDBTable() {
        return DBTable.ofDBTable(catalog, schema, table);
    }

    /**
     * The non-null parts joined with ".", e.g. "db.orders" or "SCOTT.EMP".
     */
    public String identifier() {
        StringBuilder sb = new StringBuilder();
        // With all three parts set, e.g. "c", "s" and "t", the result is "c.s.t"; a part that is
        // null or empty adds nothing, though equals still treats those two cases as different.
        if (catalog != null && !catalog.isEmpty()) {
            sb.append(catalog).append('.');
        }
        if (schema != null && !schema.isEmpty()) {
            sb.append(schema).append('.');
        }
        // The table name is appended even when it is null, which StringBuilder writes as the text
        // "null".
        return sb.append(table).toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TableId)) {
            return false;
        }
        TableId that = (TableId) o;
        return Objects.equals(catalog, that.catalog) && Objects.equals(schema, that.schema) && Objects.equals(table, that.table);
    }

    @Override
    public int hashCode() {
        return Objects.hash(catalog, schema, table);
    }

    @Override
    public String toString() {
        return identifier();
    }
}
