/*
 * Tablespace-level DDL statement that loads a schema from another tablespace into the target one.
 * The parent holds the target tablespace, and this class keeps the source tablespace and the
 * schema name.
 */
package com.lorbenex.polars.model.commands;

import com.lorbenex.polars.model.TableSpaceDDLStatement;

public class LoadSchemaStatement extends TableSpaceDDLStatement {

    private final String fromTableSpaceName;
    private final String schemaName;

    public LoadSchemaStatement(
            String tableSpace,
            String fromTableSpaceName,
            String schemaName) {
        super(tableSpace);
        this.fromTableSpaceName = fromTableSpaceName;
        this.schemaName = schemaName;
    }

    public String getFromTableSpaceName() {
        return fromTableSpaceName;
    }

    public String getSchemaName() {
        return schemaName;
    }
}
