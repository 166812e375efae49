/*
 * Serves tables from one lake namespace. The catalog found under lakeDbName and the namespace
 * lakeSchemaName are fixed at construction, so callers pass bare table names. getTableNames lists
 * that namespace, and getTables resolves each name through getTable. getTable builds the
 * identifier (lakeDbName, lakeSchemaName, tableName) and gets the gallery from
 * LakeTableGalleryCreatorV1 under polarsSchemaName. The modifying operations all throw
 * UnsupportedOperationException.
 */
package com.lorbenex.polars.lake.data.schema;

import com.lorbenex.polars.core.SchemaResource;
import com.lorbenex.polars.core.Table;
import com.lorbenex.polars.core.TableGallery;
import com.lorbenex.polars.report.common.base.Function;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.schema.SchemaTableManager;
import com.lorbenex.polars.schema.table.TableIdentifier;
import com.lorbenex.polars.tools.TableIdentity;

import java.util.Iterator;
import java.util.Optional;

import org.apache.iceberg.catalog.Catalog;
import org.apache.iceberg.catalog.Namespace;

public class LakeSchemaTableManagerV1 implements SchemaTableManager {
    private final String lakeDbName;
    private final String polarsSchemaName;
    private final String lakeSchemaName;
    private final SchemaResource.SchemaMetaResource schemaMetaResource;
    protected final Function<String, Optional<Catalog>> catalogSupplier;

    public LakeSchemaTableManagerV1(String polarsSchemaName, String lakeDbName, String lakeSchemaName, SchemaResource.SchemaMetaResource schemaMetaResource, Function<String, Optional<Catalog>> catalogSupplier) {
        this.schemaMetaResource = schemaMetaResource;
        this.polarsSchemaName = polarsSchemaName;
        this.lakeDbName = lakeDbName;
        this.lakeSchemaName = lakeSchemaName;
        this.catalogSupplier = catalogSupplier;
    }

    @Override
    public Optional<Table> getTable(String tableName) {
        // Nothing is split here. "orders" with lakeDbName "lake" and lakeSchemaName "sales" gives
        // (lake, sales, orders), and a dotted name passes through whole as the table part.
        Optional<TableGallery> tg = new LakeTableGalleryCreatorV1(catalogSupplier).get(polarsSchemaName, TableIdentifier.create(lakeDbName, lakeSchemaName, tableName));
        return tg.map(t -> Table.create(t, schemaMetaResource));
    }

    @Override
    public Optional<Table> getTable(TableIdentity tableIdentity) {
        // The uuid is taken as the bare table name within lakeSchemaName.
        return getTable(tableIdentity.uuid);
    }

    @Override
    public Iterator<Table> getTables() {
        Iterator<String> tableNames = getTableNames();
        return new Iterator<Table>() {
            @Override
            public boolean hasNext() {
                return tableNames.hasNext();
            }

            @Override
            public Table next() {

                Optional<Table> table = getTable(tableNames.next());
                // An unresolved name gives a null element rather than being skipped.
                return table.orElse(null);
            }
        };
    }

    @Override
    public Iterator<String> getTableNames() {
        // Lists only the tables in the lakeSchemaName namespace of the catalog.
        Optional<Catalog> catalog = catalogSupplier.apply(lakeDbName);

        Preconditions.checkArgument(catalog.isPresent(), "Can't find catalog : " + lakeDbName);

        // The names are listed once, eagerly, when this method is called, so later catalog changes
        // don't show up in the returned iterator.
        return catalog.get().listTables(Namespace.of(lakeSchemaName)).stream().map(org.apache.iceberg.catalog.TableIdentifier::name).iterator();
    }

    @Override
    public void unbindTable(String tableName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void bindTable(String schemaName, TableIdentity tableIdentity) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Optional<Table> deleteTable(TableIdentity tableIdentity) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Optional<Table> deleteTable(String tableName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addTable(TableGallery tableGallery) {
        throw new UnsupportedOperationException();
    }
}
