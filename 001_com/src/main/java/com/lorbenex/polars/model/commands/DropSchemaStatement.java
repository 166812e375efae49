/*
 * Tablespace-level DDL statement naming one schema to drop. The tablespace is kept by the parent
 * and the schema name is kept here.
 */
package com.lorbenex.polars.model.commands;

import com.lorbenex.polars.model.TableSpaceDDLStatement;

public class DropSchemaStatement extends TableSpaceDDLStatement {

    private final String schemaName;

    public DropSchemaStatement(
            String tableSpace,
            String schemaName) {
        super(tableSpace);
        this.schemaName = schemaName;
    }

    public String getSchemaName() {
        return schemaName;
    }
}
