/*
 * Lists schemas and tables from Iceberg catalogs that a catalog manager finds by name. Each
 * listing fails through Preconditions.checkArgument when the named catalog is absent, and listing
 * schemas also requires the catalog to implement SupportsNamespaces.
 */
package com.lorbenex.polars.visual.table;

import com.lorbenex.polars.lake.base.catalog.CatalogManager;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.iceberg.catalog.Catalog;
import org.apache.iceberg.catalog.Namespace;
import org.apache.iceberg.catalog.SupportsNamespaces;
import org.apache.iceberg.catalog.TableIdentifier;

public class VisualTableInfoManager {

    private final CatalogManager catalogManager;

    public VisualTableInfoManager(CatalogManager catalogManager) {
        this.catalogManager = catalogManager;
    }

    public List<String> getCatalogNames() {
        throw new UnsupportedOperationException();
    }

    public List<String> getSchemaNames(String catalogName) {
        Optional<Catalog> catalog = catalogManager.getCatalog(catalogName);
        Preconditions.checkArgument(catalog.isPresent(), "Can't find catalog : " + catalogName);

        Catalog catalogIns = catalog.get();
        Preconditions.checkArgument(catalogIns instanceof SupportsNamespaces, "catalog can't support list schema");
        // Namespaces are rendered with Namespace.toString, so a multi-level namespace comes back
        // as one dot-joined string.
        return ((SupportsNamespaces) catalogIns).listNamespaces().stream()
                .map(Namespace::toString)
                .collect(Collectors.toList());
    }

    public List<String> getTableNames(String catalogName, String schemaName) {
        Optional<Catalog> catalog = catalogManager.getCatalog(catalogName);
        Preconditions.checkArgument(catalog.isPresent(), "Can't find catalog : " + catalogName);
        // The schema name is used as a single-level namespace, and only bare table names are
        // returned, without their namespace.
        return catalog.get().listTables(Namespace.of(schemaName)).stream()
                .map(TableIdentifier::name)
                .collect(Collectors.toList());
    }

}
