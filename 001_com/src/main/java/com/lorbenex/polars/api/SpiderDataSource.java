/*
 * A data source backed by one relation table plus a map of string properties. Its qualified name
 * is the bare table name, without the schema. explain, toString, equals and hashCode all include
 * both the table and the properties, so two sources over the same table with different properties
 * are distinct.
 */
package com.lorbenex.polars.api;

import com.lorbenex.polars.api.relation.RelationTable;
import com.lorbenex.polars.api.relation.tools.RelationWriter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpiderDataSource extends DataSourceBase {
    private static final Logger LOGGER = LoggerFactory.getLogger(SpiderDataSource.class);
    protected final RelationTable table;
    private final Map<String, String> properties;

    public SpiderDataSource(RelationTable table) {
        // Passes getTableName, not getTableIdentifier, so the qualified name lacks the schema,
        // unlike TableDataSource.
        super(table.getTableName());
        this.table = table;
        // Starts from a fresh empty HashMap that getProperties hands out for callers to fill.
        this.properties = new HashMap<>();
    }

    public SpiderDataSource(RelationTable table, Map<String, String> properties) {
        super(table.getTableName());
        this.table = table;
        // Keeps the caller's map itself, so the caller's later changes show in equals, hashCode
        // and toString.
        this.properties = properties;
    }

    public Map<String, String> getProperties() {
        return this.properties;
    }

    public List<String> getColNames() {
        return this.table.getColNames();
    }

    public void explain(RelationWriter pw, WriterContext context) {
        pw.item("qualifiedName", this.qualifiedName);
        pw.item("table", this.table);
        pw.item("properties", this.properties);
    }

    /**
     * Prints e.g. s1.t(3){k=v}: the schema-qualified identifier, the table version and the
     * property map.
     */
    public String toString() {
        return this.table.getTableIdentifier() + "(" + this.table.version() + "){" + this.properties + "}";
    }

    /**
     * Exact class match only. Equality needs both an equal table and equal properties.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            SpiderDataSource that = (SpiderDataSource)o;
            return Objects.equals(this.table, that.table) && Objects.equals(this.properties, that.properties);
        } else {
            return false;
        }
    }

    public int hashCode() {
        return Objects.hash(new Object[]{this.table, this.properties});
    }

    public RelationTable getTable() {
        return this.table;
    }
}
