/*
 * Carries catalog info that may be absent. The constructor accepts null, and getCatalogInfo wraps
 * it in an Optional, so a missing catalog reads as Optional.empty().
 */
package com.lorbenex.polars.lake.base.result;

import com.lorbenex.polars.core.component.lake.CatalogMeatStore;

import java.util.Optional;

public class PdlGetCatalogInfoResult extends PdlStatementResult {
    private final CatalogMeatStore.CatalogInfo catalogInfo;

    public PdlGetCatalogInfoResult(CatalogMeatStore.CatalogInfo catalogInfo) {
        this.catalogInfo = catalogInfo;
    }

    public Optional<CatalogMeatStore.CatalogInfo> getCatalogInfo() {
        return Optional.ofNullable(catalogInfo);
    }
}
