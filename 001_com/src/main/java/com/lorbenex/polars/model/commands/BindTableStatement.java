/*
 * Table-level command that carries a new table name alongside the existing table name. It only
 * stores the two names and allows transaction auto-creation.
 */
package com.lorbenex.polars.model.commands;

public class BindTableStatement extends DDLTableStatement {
    private final String newTableName;

    public BindTableStatement(String tableSpace, String schemaName,
                              String newTableName, String tableName) {
        super(tableSpace, schemaName, tableName);
        this.newTableName = newTableName;
    }

    @Override
    public boolean supportsTransactionAutoCreate() {
        return true;
    }

    public String getNewTableName() {
        return newTableName;
    }
}
