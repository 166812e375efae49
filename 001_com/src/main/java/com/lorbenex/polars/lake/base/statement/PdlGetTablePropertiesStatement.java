/*
 * Statement holding one TableIdentifier, stored as given and returned by reference from its
 * getter.
 */
package com.lorbenex.polars.lake.base.statement;

import com.lorbenex.polars.schema.table.TableIdentifier;

public class PdlGetTablePropertiesStatement extends PdlStatement{
    private final TableIdentifier tableIdentifier;

    public PdlGetTablePropertiesStatement(TableIdentifier tableIdentifier) {
        this.tableIdentifier = tableIdentifier;
    }

    public TableIdentifier getTableIdentifier() {
        return tableIdentifier;
    }
}
