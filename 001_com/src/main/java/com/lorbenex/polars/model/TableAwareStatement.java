/*
 * Schema statement that also names a table and can combine table space, schema name and table into
 * a TableIdentifier; it reports transaction auto-create as supported.
 */
package com.lorbenex.polars.model;

import com.lorbenex.polars.schema.TableIdentifier;

public abstract class TableAwareStatement extends SchemaStatement {
    protected String table;

    public TableAwareStatement(String tableSpace, String schemaName, String table) {
        super(tableSpace, schemaName);
        this.table = checkTableName(table);
    }

    /**
     * Returns the name unchanged, so null or empty values are accepted.
     */
    public static String checkTableName(String tableName) {
        return tableName;
    }

    public String getTable() {
        return table;
    }

    public TableIdentifier getTableIdentifier() {
        return TableIdentifier.create(getTableSpace(), getSchemaName(), table);
    }

    @Override
    public boolean supportsTransactionAutoCreate() {
        return true;
    }
}
