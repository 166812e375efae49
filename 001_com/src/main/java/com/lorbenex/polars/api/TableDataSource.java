/*
 * A data source over one relation table with no extra properties. Its qualified name is the
 * schema-qualified identifier, e.g. "s1.t". Equality, hashing and explain output depend only on
 * the table and, for explain, that name.
 */
package com.lorbenex.polars.api;

import com.lorbenex.polars.api.relation.RelationTable;
import com.lorbenex.polars.api.relation.tools.RelationWriter;

import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TableDataSource extends DataSourceBase {
    private static final Logger LOGGER = LoggerFactory.getLogger(TableDataSource.class);
    private final RelationTable table;

    public TableDataSource(RelationTable table) {
        // A null table throws NullPointerException here, because the identifier is read before the
        // field is set.
        super(table.getTableIdentifier());
        this.table = table;
    }

    public List<String> getColNames() {
        return this.table.getColNames();
    }

    public void explain(RelationWriter pw, WriterContext context) {
        pw.item("qualifiedName", this.qualifiedName);
        pw.item("table", this.table);
    }

    /**
     * Prints the identifier and version, e.g. s1.t(3).
     */
    public String toString() {
        return this.table.getTableIdentifier() + "(" + this.table.version() + ")";
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            TableDataSource that = (TableDataSource)o;
            return Objects.equals(this.table, that.table);
        } else {
            return false;
        }
    }

    public int hashCode() {
        return Objects.hash(new Object[]{this.table});
    }

    public RelationTable getTable() {
        return this.table;
    }
}
