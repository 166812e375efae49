/*
 * Manages catalogs directly against a CatalogMeatStore, which is the record source
 * CatalogServiceImpl serves over gRPC. Reads wrap the store's checked
 * MetadataStorageManagerException in a RuntimeException that names the catalog. getCatalog also
 * turns the stored record into a loaded Catalog through the shared cache in PolarsCatalogCreator.
 */
package com.lorbenex.polars.lake.base.catalog;

import com.lorbenex.polars.core.component.lake.CatalogMeatStore;
import com.lorbenex.polars.metadata.MetadataStorageManagerException;

import java.util.Map;
import java.util.Optional;

import org.apache.iceberg.catalog.Catalog;

public class MasterLocalCatalogManager implements CatalogManager {
    private final CatalogMeatStore catalogMeatStore;

    public MasterLocalCatalogManager(CatalogMeatStore catalogMeatStore) {
        this.catalogMeatStore = catalogMeatStore;
    }

    @Override
    public Optional<Catalog> getCatalog(String catalogName) {
        try {
            Optional<CatalogMeatStore.CatalogInfo> catalog = catalogMeatStore.getCatalog(catalogName);
            // A missing record stays Optional.empty. A present record must contain catalog-impl,
            // or loadCatalog fails its precondition check.
            return catalog.map(PolarsCatalogCreator::loadCatalog);
        } catch (MetadataStorageManagerException e) {
            throw new RuntimeException("Get catalog failed, catalog name : " + catalogName, e);
        }
    }

    @Override
    public Optional<CatalogMeatStore.CatalogInfo> getCatalogInfo(String catalogName) {
        try {
            return catalogMeatStore.getCatalog(catalogName);
        } catch (MetadataStorageManagerException e) {
            throw new RuntimeException("Get catalog failed, catalog name : " + catalogName, e);
        }
    }

    @Override
    public void dropCatalog(String catalogName, boolean needExists) {
        // Writes call the store directly without wrapping, so any exception it throws reaches the
        // caller unchanged.
        catalogMeatStore.dropCatalog(catalogName, needExists);
    }

    @Override
    public void createCatalog(String catalogName, Map<String, String> config) {
        catalogMeatStore.registerCatalog(new CatalogMeatStore.CatalogInfo(catalogName, config));
    }

    @Override
    public void alterCatalogConfig(String catalogName, Map<String, String> alterConfig) {
        // alterConfig becomes the whole property map of the CatalogInfo. Whether it is merged with
        // the stored properties or replaces them is up to the store.
        catalogMeatStore.alterCatalog(new CatalogMeatStore.CatalogInfo(catalogName, alterConfig));
    }

    @Override
    public boolean checkCatalogExisted(String catalogName) {
        try {
            return catalogMeatStore.getCatalog(catalogName).isPresent();
        } catch (MetadataStorageManagerException e) {
            throw new RuntimeException("Get catalog failed, catalog name : " + catalogName, e);
        }
    }
}
