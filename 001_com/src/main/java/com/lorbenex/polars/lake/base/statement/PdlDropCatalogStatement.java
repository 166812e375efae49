/*
 * Statement naming a catalog to drop, plus a needExists flag. The flag is only stored here and is
 * passed unchanged to whatever executes the statement.
 */
package com.lorbenex.polars.lake.base.statement;

public class PdlDropCatalogStatement extends PdlStatement {
    private final String catalogName;
    private final boolean needExists;
    public PdlDropCatalogStatement(String catalogName, boolean needExists) {
        this.catalogName = catalogName;
        this.needExists = needExists;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public boolean isNeedExists() {
        return needExists;
    }
}
