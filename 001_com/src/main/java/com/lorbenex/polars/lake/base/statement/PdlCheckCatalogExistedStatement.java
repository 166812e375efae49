/*
 * Statement carrying the one catalog name to look up, stored without any check.
 */
package com.lorbenex.polars.lake.base.statement;

public class PdlCheckCatalogExistedStatement extends PdlStatement {
    private final String catalogName;

    public PdlCheckCatalogExistedStatement(String catalogName) {
        this.catalogName = catalogName;
    }

    public String getCatalogName() {
        return catalogName;
    }
}
