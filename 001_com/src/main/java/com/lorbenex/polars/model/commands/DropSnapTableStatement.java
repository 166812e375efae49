/*
 * Drop request for a snap table at a given version, with a safe flag. The table name is checked by
 * the parent, and the package-private constructor limits creation to this package. The statement
 * allows automatic transaction creation.
 */
package com.lorbenex.polars.model.commands;

public class DropSnapTableStatement extends DDLTableStatement {

    private final long version;
    private final boolean safe;

    DropSnapTableStatement(String tablespace, String schemaName, String tableName, long version, boolean safe) {
        super(tablespace, schemaName, tableName);
        this.version = version;
        this.safe = safe;
    }

    @Override
    public boolean supportsTransactionAutoCreate() {
        return true;
    }

    public boolean isSafe() {
        return safe;
    }

    public long getVersion() {
        return version;
    }

    public String getTableName() {
        return tableName;
    }
}
