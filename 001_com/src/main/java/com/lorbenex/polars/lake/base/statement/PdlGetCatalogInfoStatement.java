/*
 * Statement carrying the one catalog name whose info is requested, stored without checks.
 */
package com.lorbenex.polars.lake.base.statement;

public class PdlGetCatalogInfoStatement extends PdlStatement{
    private final String catalogName;

    public PdlGetCatalogInfoStatement(String catalogName) {
        this.catalogName = catalogName;
    }

    public String getCatalogName() {
        return catalogName;
    }
}
