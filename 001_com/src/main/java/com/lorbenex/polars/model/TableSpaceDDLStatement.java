/*
 * Base for DDL statements whose target is a table space name.
 */
package com.lorbenex.polars.model;

public abstract class TableSpaceDDLStatement extends Statement {
    public TableSpaceDDLStatement(String tableSpace) {
        super(tableSpace);
    }
}
