/*
 * Abstract base for data-changing statements on one table; it adds a returnValues flag that is
 * false until set.
 */
package com.lorbenex.polars.model;

/**
 * DML statements
 *
 */
public abstract class DMLStatement extends TableAwareStatement {
    private boolean returnValues;

    public DMLStatement(String tableSpace, String schemaName, String table) {
        super(tableSpace, schemaName, table);
        returnValues = false;
    }

    public boolean isReturnValues() {
        return returnValues;
    }

    /**
     * Returns this, so the setter can be chained directly onto the constructor call that builds
     * the statement.
     */
    public DMLStatement setReturnValues(boolean returnValues) {
        this.returnValues = returnValues;
        return this;
    }
}
