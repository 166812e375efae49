/*
 * Statement for one table given as a TableIdentifier. The class exposes the identifier only
 * through three delegating string getters and never hands out the identifier itself.
 */
package com.lorbenex.polars.lake.base.statement;

import com.lorbenex.polars.schema.table.TableIdentifier;

public class PdlGetTableCurrentCheckPointIdStatement extends PdlStatement {
    private final TableIdentifier tableIdentifier;
    public PdlGetTableCurrentCheckPointIdStatement(TableIdentifier tableIdentifier) {
        this.tableIdentifier = tableIdentifier;
    }

    /**
     * The catalog is the identifier's table space name. A null identifier makes all three getters
     * throw NullPointerException.
     */
    public String getCatalog() {
        return tableIdentifier.getTableSpaceName();
    }
    public String getSchemaName() {
        return tableIdentifier.getSchemaName();
    }
    public String getTableName() {
        return tableIdentifier.getTableName();
    }
}
