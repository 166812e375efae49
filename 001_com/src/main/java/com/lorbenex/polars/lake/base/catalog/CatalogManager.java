/*
 * Defines how named Iceberg catalogs are looked up, created, altered and dropped. A catalog can be
 * returned loaded as a Catalog or as its stored record of name and properties.
 */
package com.lorbenex.polars.lake.base.catalog;

import com.lorbenex.polars.core.component.lake.CatalogMeatStore;

import java.util.Map;
import java.util.Optional;

import org.apache.iceberg.catalog.Catalog;

public interface CatalogManager {
    Optional<Catalog> getCatalog(String catalogName);

    Optional<CatalogMeatStore.CatalogInfo> getCatalogInfo(String catalogName);

    /**
     * Passes needExits as true. In the in-memory manager, this makes dropping an unregistered name
     * throw instead of doing nothing.
     */
    default void dropCatalog(String catalogName) {
        this.dropCatalog(catalogName, true);
    }

    void dropCatalog(String catalogName, boolean needExits);

    void createCatalog(String catalogName, Map<String, String> config);

    void alterCatalogConfig(String catalogName, Map<String, String> alterConfig);

    boolean checkCatalogExisted(String catalogName);
}
