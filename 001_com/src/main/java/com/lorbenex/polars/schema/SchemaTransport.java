/*
 * Hands out an export or import for a named table.
 */
package com.lorbenex.polars.schema;

public interface SchemaTransport {
    SchemaExport getTableExport(String tableName);

    SchemaImport prepareTableImport(String tableName);
}
