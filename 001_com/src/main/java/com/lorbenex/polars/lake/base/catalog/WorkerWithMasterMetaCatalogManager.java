/*
 * Manages catalogs on a worker by sending every call to the master through CatalogServiceClient,
 * with no catalog state kept locally. getCatalog fetches the record from the master on every call
 * and then loads it through PolarsCatalogCreator. Its cache returns the existing instance while
 * the implementation, name and properties stay the same.
 */
package com.lorbenex.polars.lake.base.catalog;

import com.lorbenex.polars.core.component.lake.CatalogMeatStore;

import java.util.Map;
import java.util.Optional;

import org.apache.iceberg.catalog.Catalog;

public class WorkerWithMasterMetaCatalogManager implements CatalogManager {
    private final CatalogServiceClient catalogServiceClient;

    public WorkerWithMasterMetaCatalogManager(CatalogServiceClient catalogServiceClient) {
        this.catalogServiceClient = catalogServiceClient;
    }

    @Override
    public Optional<Catalog> getCatalog(String catalogName) {
        Optional<CatalogMeatStore.CatalogInfo> catalogInfo = catalogServiceClient.getCatalogInfo(catalogName);
        // If the stored properties have no catalog-impl, this fails here on the worker with a
        // precondition error.
        return catalogInfo.map(PolarsCatalogCreator::loadCatalog);
    }

    @Override
    public Optional<CatalogMeatStore.CatalogInfo> getCatalogInfo(String catalogName) {
        return catalogServiceClient.getCatalogInfo(catalogName);
    }

    @Override
    public void dropCatalog(String catalogName, boolean needExits) {
        catalogServiceClient.dropCatalog(catalogName, needExits);
    }

    @Override
    public void createCatalog(String catalogName, Map<String, String> config) {
        catalogServiceClient.registerCatalog(catalogName, config);
    }

    @Override
    public void alterCatalogConfig(String catalogName, Map<String, String> alterConfig) {
        catalogServiceClient.alterCatalog(catalogName, alterConfig);
    }

    @Override
    public boolean checkCatalogExisted(String catalogName) {
        return catalogServiceClient.checkCatalogExists(catalogName);
    }
}
