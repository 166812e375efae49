/*
 * Immutable three-part table name made of table space, schema and table. The constructor rejects
 * any part that is null, empty or only whitespace. Factory methods fill missing parts with
 * default_ts and default_schema. Equality and hashing use all three parts as given, untrimmed.
 */
package com.lorbenex.polars.schema.table;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.schema.Identifier;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TableIdentifier implements Identifier {
    private static final Logger LOGGER = LoggerFactory.getLogger(TableIdentifier.class);

    private final String tableSpaceName;
    private final String schemaName;
    private final String tableName;

    /**
     * Trims only for the check; a name like " a " passes and is stored with its spaces.
     */
    public static boolean isEmpty(String v) {
        return v == null || Objects.equals(v.trim(), "");
    }

    private TableIdentifier(String tableSpaceName, String schemaName, String tableName) {
        // Every create overload ends in this constructor, so these checkState failures surface
        // from all of them.
        Preconditions.checkState(!isEmpty(tableSpaceName), "Table space name is empty");
        Preconditions.checkState(!isEmpty(schemaName), "Schema name is empty");
        Preconditions.checkState(!isEmpty(tableName), "Table name is empty");
        this.tableSpaceName = tableSpaceName;
        this.schemaName = schemaName;
        this.tableName = tableName;
    }

    public static TableIdentifier create(String tableSpaceName, String schemaName, String tableName) {
        return new TableIdentifier(tableSpaceName, schemaName, tableName);
    }

    public static TableIdentifier create(String tableName) {
        // For example, create("orders") yields default_ts.default_schema.orders.
        return create("default_ts", "default_schema", tableName);
    }

    public static TableIdentifier create(String schemaName, String tableName) {
        return create("default_ts", schemaName, tableName);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TableIdentifier)) {
            return false;
        }
        TableIdentifier that = (TableIdentifier) o;
        return Objects.equals(tableSpaceName, that.tableSpaceName) &&
                Objects.equals(schemaName, that.schemaName) &&
                Objects.equals(tableName, that.tableName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(tableSpaceName, schemaName, tableName);
    }

    public String getTableSpaceName() {
        return tableSpaceName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public String getTableName() {
        return tableName;
    }

    @Override
    public String toString() {
        // Dot-joined with no escaping, e.g. ts1.sales.orders.
        return tableSpaceName + "." + schemaName + "." + tableName;
    }
}
