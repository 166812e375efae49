/*
 * Names a table by three parts, table space, schema and table, each checked non-blank when an
 * instance is built and held in final fields. The create overloads fill missing leading parts with
 * "default_ts" and "default_schema". The parse methods split a dotted string, choose the fill-ins
 * by how many parts it yields, and then go through create. toString joins the three parts with
 * dots, so a value whose parts hold no dot prints as a string that parse4Test reads back to the
 * same parts.
 */
package com.lorbenex.polars.schema;

import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An immutable class used to access a table.
 */
public class TableIdentifier implements Identifier {
    private final static Logger LOGGER = LoggerFactory.getLogger(TableIdentifier.class);

    private final String tableSpaceName;
    private final String schemaName;
    private final String tableName;

    /**
     * Every factory ends here, so no instance can hold a null, empty or whitespace-only part; a
     * failed check stops construction through Preconditions.checkState.
     */
    private TableIdentifier(String tableSpaceName, String schemaName, String tableName) {
        Preconditions.checkState(!isEmpty(tableSpaceName),"Table space name is empty");
        Preconditions.checkState(!isEmpty(schemaName),"Schema name is empty");
        Preconditions.checkState(!isEmpty(tableName),"Table name is empty");
        this.tableSpaceName = tableSpaceName;
        this.schemaName = schemaName;
        this.tableName = tableName;
    }

    /**
     * Trims before comparing, so "  " counts as empty just like null and "".
     */
    public static boolean isEmpty(String v){
        return v == null || Objects.equals(v.trim(), "");
    }

    /**
     * Just for test.
     * @param identifier the identifier tableSpace.schema.TableName, schema.TableName or TableName
     * @return a TableIdentifier
     */
    public static TableIdentifier parse4Test (String identifier) {
        // The pattern is an escaped dot. String.split drops trailing empty strings, so "s.t."
        // yields two parts, while ".t" yields an empty first part that the constructor then
        // rejects.
        String[] split = identifier.split("\\.");
        if (split.length == 1) {
            return TableIdentifier.create("default_ts","default_schema", identifier);
        }
        if (split.length == 2) {
            return TableIdentifier.create("default_ts",split[0], split[1]);
        }
        if (split.length == 3) {
            return TableIdentifier.create(split[0], split[1], split[2]);
        }

        // Four or more parts, e.g. "a.b.c.d", reach this line.
        throw new IllegalArgumentException("Table identifier:[" + identifier + "]");
    }

    /**
     * Just for test.
     * @param tableSpace tested table space name
     * @param identifier the identifier schema.TableName or TableName
     * @return a TableIdentifier
     */
    public static TableIdentifier parse4Test (String tableSpace, String identifier) {
        // The table space comes from the argument, so only one or two parts are accepted; "ts.s.t"
        // has three and throws.
        String[] split = identifier.split("\\.");
        if (split.length == 1) {
            return TableIdentifier.create(tableSpace,"default_schema", identifier);
        }
        if (split.length == 2) {
            return TableIdentifier.create(tableSpace,split[0], split[1]);
        }
        throw new IllegalArgumentException("Table identifier:[" + identifier + "]");
    }

    /**
     * Parses a cache name; a bare name is placed in the default cache schema.
     * @param cacheName the identifier tableSpace.schema.TableName, schema.TableName or TableName
     * @return a TableIdentifier
     */
    public static TableIdentifier parseCache (String cacheName) {
        String[] split = cacheName.split("\\.");
        if (split.length == 1) {
            // Differs from parse4Test only here: a bare name lands in "default_schema_cache"
            // rather than "default_schema".
            return TableIdentifier.create("default_ts","default_schema_cache", cacheName);
        }
        if (split.length == 2) {
            return TableIdentifier.create("default_ts",split[0], split[1]);
        }
        if (split.length == 3) {
            return TableIdentifier.create(split[0], split[1], split[2]);
        }
        throw new IllegalArgumentException("Table identifier:[" + cacheName + "]");
    }

    public static TableIdentifier create(String tableSpaceName, String schemaName, String tableName) {
        return new TableIdentifier(tableSpaceName, schemaName, tableName);
    }

    public static TableIdentifier create(String tableName) {
        return TableIdentifier.create("default_ts","default_schema", tableName);
    }

    public static TableIdentifier create(String schemaName, String tableName) {
        return TableIdentifier.create("default_ts",schemaName, tableName);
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
        return tableSpaceName + "." + schemaName + "." + tableName;
    }
}
