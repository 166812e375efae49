/*
 * Table DDL statement for unbinding a table that reports it supports transaction auto-create.
 */
package com.lorbenex.polars.model.commands;

public class UnbindTableStatement extends DDLTableStatement {
    public UnbindTableStatement(String tableSpace, String schemaName, String tableName) {
        super(tableSpace, schemaName, tableName);
    }

    @Override
    public boolean supportsTransactionAutoCreate() {
        return true;
    }
}
