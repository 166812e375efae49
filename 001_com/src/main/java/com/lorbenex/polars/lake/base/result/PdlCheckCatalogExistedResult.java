/*
 * Result holding one boolean that says whether the queried catalog exists, fixed at construction.
 */
package com.lorbenex.polars.lake.base.result;

public class PdlCheckCatalogExistedResult extends PdlStatementResult {
    private final boolean isCatalogExisted;

    public PdlCheckCatalogExistedResult(boolean isCatalogExisted) {
        this.isCatalogExisted = isCatalogExisted;
    }

    public boolean isCatalogExisted() {
        return isCatalogExisted;
    }
}
