/*
 * Abstract base for DDL statements, scoped by a table space and a schema name that SchemaStatement
 * requires to be non-null.
 */
package com.lorbenex.polars.model;

/**
 * DDL statements
 *
 */
public abstract class DDLStatement extends SchemaStatement {

    public DDLStatement(String tableSpace, String schemaName) {
        super(tableSpace, schemaName);
    }
}
