/*
 * Base for DDL statements aimed at a single table. The parent keeps the tablespace and schema, and
 * this class adds a table name passed through TableAwareStatement.checkTableName.
 * getTableIdentifier joins all three into one identifier.
 */
package com.lorbenex.polars.model.commands;

import com.lorbenex.polars.model.DDLStatement;
import com.lorbenex.polars.model.TableAwareStatement;
import com.lorbenex.polars.schema.TableIdentifier;

public class DDLTableStatement extends DDLStatement {
    protected final String tableName;

    public DDLTableStatement(String tableSpace, String schemaName, String tableName) {
        super(tableSpace, schemaName);
        this.tableName = TableAwareStatement.checkTableName(tableName);
    }

    public TableIdentifier getTableIdentifier() {
        return TableIdentifier.create(getTableSpace(), getSchemaName(), this.tableName);
    }
}
