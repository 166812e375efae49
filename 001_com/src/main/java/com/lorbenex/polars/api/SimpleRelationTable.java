/*
 * Describes a relational table by schema name, table name, ordered column names and a version
 * number. It can be built from explicit values or from a TableInfo. It defines value equality over
 * all four fields, so two descriptions of the same table version compare equal.
 */
package com.lorbenex.polars.api;

import com.lorbenex.polars.api.relation.RelationTable;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleRelationTable implements RelationTable {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleRelationTable.class);
    protected final String name;
    protected final List<String> colNames;
    protected final long version;
    protected final String schemaName;

    public SimpleRelationTable(String schemaName, String name, List<String> colNames, long version) {
        this.name = name;
        this.schemaName = schemaName;
        this.version = version;
        // Column names are held in an ImmutableList built from the given list.
        this.colNames = ImmutableList.copyOf(colNames);
    }

    /**
     * Tables built without a schema go to the literal schema "default_schema", which
     * getTableIdentifier then prefixes, e.g. "default_schema.orders".
     */
    public SimpleRelationTable(String name, List<String> colNames, long version) {
        this("default_schema", name, colNames, version);
    }

    /**
     * Throws on a null tableInfo. Columns keep the order of tableInfo.columns, so getColName(i)
     * names the i-th TableInfo column.
     */
    public SimpleRelationTable(TableInfo tableInfo) {
        Preconditions.checkNotNull(tableInfo);
        this.schemaName = tableInfo.schemaName;
        this.name = tableInfo.name;
        this.version = tableInfo.version;
        this.colNames = ImmutableList.copyOf(Arrays.stream(tableInfo.columns).map((column) -> {
            return column.name;
        }).collect(Collectors.toList()));
    }

    public String getSchemaName() {
        return this.schemaName;
    }

    /**
     * Joins schema and table with a dot, e.g. schema "s1" and table "t" give "s1.t". A null part
     * prints as "null".
     */
    public String getTableIdentifier() {
        return this.schemaName + "." + this.name;
    }

    public String getTableName() {
        return this.name;
    }

    public String getName() {
        return this.name;
    }

    public List<String> getColNames() {
        return this.colNames;
    }

    /**
     * The index is zero-based. An out-of-range index throws from the list.
     */
    public String getColName(int col) {
        return this.colNames.get(col);
    }

    /**
     * Builds e.g. SimpleRelationTable[name='t', version=3, cols=(a, b)] by trimming the trailing
     * ", " from the joined columns. An empty list prints cols=(), because the trim needs at least
     * two characters. The schema name is not printed.
     */
    public String toString() {
        StringBuilder cols = new StringBuilder();
        this.colNames.forEach((colName) -> {
            cols.append(colName).append(", ");
        });
        return (new StringJoiner(", ", SimpleRelationTable.class.getSimpleName() + "[", "]")).add("name='" + this.name + "'").add("version=" + this.version).add(this.colNames.isEmpty() ? "cols=()" : "cols=(" + cols.substring(0, cols.length() - 2) + ")").toString();
    }

    /**
     * Requires the exact same class, so a subclass instance never equals a base instance. All four
     * fields must match, including column order.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            SimpleRelationTable that = (SimpleRelationTable)o;
            return this.version == that.version && Objects.equals(this.name, that.name) && Objects.equals(this.schemaName, that.schemaName) && Objects.equals(this.colNames, that.colNames);
        } else {
            return false;
        }
    }

    /**
     * Hashes the same four fields that equals compares, so equal tables hash alike.
     */
    public int hashCode() {
        return Objects.hash(new Object[]{this.name, this.schemaName, this.colNames, this.version});
    }

    public long version() {
        return this.version;
    }
}
