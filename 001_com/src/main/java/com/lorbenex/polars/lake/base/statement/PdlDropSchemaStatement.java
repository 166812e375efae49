/*
 * Statement naming a schema within a catalog to drop, with two flags: cleanTable and
 * cleanTablePurge. Both flags are only stored here. This class does not tie them together, so
 * cleanTablePurge may be true while cleanTable is false.
 */
package com.lorbenex.polars.lake.base.statement;

public class PdlDropSchemaStatement extends PdlStatement {
    private final String catalogName;
    private final String schemaName;
    private final boolean cleanTable;
    private final boolean cleanTablePurge;
    public PdlDropSchemaStatement(String catalogName, String schemaName, boolean cleanTable, boolean cleanTablePurge) {
        this.catalogName = catalogName;
        this.schemaName = schemaName;
        this.cleanTable = cleanTable;
        this.cleanTablePurge = cleanTablePurge;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public boolean isCleanTable() {
        return cleanTable;
    }

    public boolean isCleanTablePurge() {
        return cleanTablePurge;
    }
}
