/*
 * Abstract table-aware statement kind that reports transaction auto-create as supported, the same
 * as its parent.
 */
package com.lorbenex.polars.model;

public abstract class StorageStatement extends TableAwareStatement {

    public StorageStatement(String tableSpace, String schema, String table) {
        super(tableSpace, schema, table);
    }

    @Override
    public boolean supportsTransactionAutoCreate() {
        return true;
    }

}
