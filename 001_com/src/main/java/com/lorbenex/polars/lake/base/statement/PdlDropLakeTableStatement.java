/*
 * Statement naming a table through a TableIdentifier, plus a purge flag. Both are fixed at
 * construction and never interpreted inside this class.
 */
package com.lorbenex.polars.lake.base.statement;

import com.lorbenex.polars.schema.table.TableIdentifier;

public class PdlDropLakeTableStatement extends PdlStatement {
    private final TableIdentifier tableIdentifier;
    private final boolean purge;

    public PdlDropLakeTableStatement(TableIdentifier tableIdentifier, boolean purge) {
        this.tableIdentifier = tableIdentifier;
        this.purge = purge;
    }

    public TableIdentifier getTableIdentifier() {
        return tableIdentifier;
    }

    public boolean isPurge() {
        return purge;
    }
}
