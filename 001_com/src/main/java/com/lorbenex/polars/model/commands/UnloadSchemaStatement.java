/*
 * Table-space DDL statement that carries the name of a schema to unload alongside the inherited
 * table space.
 */
package com.lorbenex.polars.model.commands;

import com.lorbenex.polars.model.TableSpaceDDLStatement;

public class UnloadSchemaStatement extends TableSpaceDDLStatement {
    private final String schemaName;

    public UnloadSchemaStatement(String tableSpace, String schemaName) {
        super(tableSpace);
        this.schemaName = schemaName;
    }

    public String getSchemaName() {
        return schemaName;
    }
}
