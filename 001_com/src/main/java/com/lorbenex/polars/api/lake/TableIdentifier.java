/*
 * Immutable three-part table name made of table space, schema and table, obtainable only through
 * create. The private constructor rejects any part that is null, empty or only whitespace, so
 * every instance holds three non-blank parts. toString joins the parts with dots and no quoting;
 * writers quote each part themselves when building SQL.
 */
package com.lorbenex.polars.api.lake;

import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TableIdentifier implements Identifier {
    private static final Logger LOGGER = LoggerFactory.getLogger(TableIdentifier.class);
    /**
     * Table space name, can not be empty
     */
    private final String tableSpaceName;
    /**
     * Schema name,can not be empty
     */
    private final String schemaName;
    /**
     * Table name, can not be empty
     */
    private final String tableName;

    private TableIdentifier(String tableSpaceName, String schemaName, String tableName) {
        Preconditions.checkState(!isEmpty(tableSpaceName), "Table space name is empty");
        Preconditions.checkState(!isEmpty(schemaName), "Schema name is empty");
        Preconditions.checkState(!isEmpty(tableName), "Table name is empty");
        this.tableSpaceName = tableSpaceName;
        this.schemaName = schemaName;
        this.tableName = tableName;
    }

    /**
     * Null is tested first so trim is never called on it; trimming makes a string of only spaces
     * count as empty.
     */
    public static boolean isEmpty(String v) {
        return v == null || Objects.equals(v.trim(), "");
    }

    public static TableIdentifier create(String tableSpaceName, String schemaName, String tableName) {
        return new TableIdentifier(tableSpaceName, schemaName, tableName);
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
        // Gives ts.s.t for parts ts, s and t; RecorderWriter uses it in its log messages.
        return tableSpaceName + "." + schemaName + "." + tableName;
    }
}
