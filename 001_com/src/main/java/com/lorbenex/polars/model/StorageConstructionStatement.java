/*
 * Abstract storage statement for construction that reports transaction auto-create as supported,
 * returning true just as its parent does.
 */
package com.lorbenex.polars.model;

public abstract class StorageConstructionStatement extends StorageStatement {

    public StorageConstructionStatement(String tableSpace, String schemaName, String table) {
        super(tableSpace, schemaName, table);
    }

    @Override
    public boolean supportsTransactionAutoCreate() {
        return true;
    }

}
