/*
 * Drop request for one table that carries an if-exists flag. The table name is checked in the
 * parent, and the statement allows automatic transaction creation.
 */
package com.lorbenex.polars.model.commands;

public class DropTableStatement extends DDLTableStatement {

    private final boolean ifExists;

    public DropTableStatement(String tableSpace,
                              String schemaName,
                              String tableName,
                              boolean ifExists) {
        super(tableSpace, schemaName, tableName);
        this.ifExists = ifExists;
    }

    @Override
    public boolean supportsTransactionAutoCreate() {
        return true;
    }

    public boolean isIfExists() {
        return ifExists;
    }

}
