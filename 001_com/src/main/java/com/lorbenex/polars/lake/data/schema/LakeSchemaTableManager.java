/*
 * Resolves the tables of a data-lake schema by three-part names of the form
 * "catalog.schema.tableName". getTableNames builds such names by walking every namespace of the
 * catalog found under lakeDbName. getTables feeds each name back through getTable, which rebuilds
 * the table via LakeTableGalleryCreator and wraps it with the schema's meta resource. Catalogs are
 * looked up through catalogSupplier on each call, not cached. Binding, unbinding, adding and
 * deleting tables all throw UnsupportedOperationException.
 */
package com.lorbenex.polars.lake.data.schema;

import com.lorbenex.polars.core.SchemaResource;
import com.lorbenex.polars.core.Table;
import com.lorbenex.polars.core.TableGallery;
import com.lorbenex.polars.report.common.base.Function;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.schema.SchemaDescription;
import com.lorbenex.polars.schema.SchemaTableManager;
import com.lorbenex.polars.schema.table.TableIdentifier;
import com.lorbenex.polars.tools.TableIdentity;

import java.util.Iterator;
import java.util.Optional;

import org.apache.iceberg.catalog.Catalog;
import org.apache.iceberg.catalog.Namespace;
import org.apache.iceberg.catalog.SupportsNamespaces;

public class LakeSchemaTableManager implements SchemaTableManager {
    private final SchemaDescription schemaDescription;
    private final String lakeDbName;
    private final SchemaResource.SchemaMetaResource schemaMetaResource;
    protected final Function<String, Optional<Catalog>> catalogSupplier;

    public LakeSchemaTableManager(SchemaDescription schemaDescription, SchemaResource.SchemaMetaResource schemaMetaResource, String lakeDbName, Function<String, Optional<Catalog>> catalogSupplier) {
        this.schemaDescription = schemaDescription;
        this.schemaMetaResource = schemaMetaResource;
        this.lakeDbName = lakeDbName;
        this.catalogSupplier = catalogSupplier;
    }

    @Override
    public Optional<Table> getTable(String lakeTableNames) {
        // Splits on every literal dot. "lake.sales.orders" gives three parts and the identifier
        // (lake, sales, orders), while "sales.orders" or "lake.sales.q1.orders" fail the check
        // below.
        String[] lakeTableIdentity = lakeTableNames.split("\\.");
        Preconditions.checkArgument(lakeTableIdentity.length == 3, "Lake table name : %s format error. Need : catalog.schema.tableName", lakeTableNames);
        // The Polars schema name comes from the description, apart from the schema part of the
        // lake name.
        Optional<TableGallery> tg = new LakeTableGalleryCreator(catalogSupplier).get(schemaDescription.getSchemaName(), TableIdentifier.create(lakeTableIdentity[0], lakeTableIdentity[1], lakeTableIdentity[2]));
        return tg.map(t -> Table.create(t, schemaMetaResource));
    }

    @Override
    public Optional<Table> getTable(TableIdentity tableIdentity) {
        // The uuid is used as the name, so it must itself be in catalog.schema.tableName form.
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
                // Returns null when a listed name no longer resolves to a table, so callers must
                // test each element for null. hasNext counts names, not resolved tables.
                return table.orElse(null);
            }
        };
    }

    @Override
    public Iterator<String> getTableNames() {
        // A missing catalog fails the precondition instead of giving an empty iterator.
        Optional<Catalog> catalog = catalogSupplier.apply(lakeDbName);

        Preconditions.checkArgument(catalog.isPresent(), "Can't find catalog : " + lakeDbName);

        return new TableNameIterator(catalog.get(), lakeDbName);
    }

    private static class TableNameIterator implements Iterator<String>{
        private final Catalog catalog;
        private final String dbName;
        private Iterator<Namespace> schemaNameIterator;
        private Iterator<String> tableNameIterator;

        public TableNameIterator(Catalog catalog, String dbName) {
            this.catalog = catalog;
            this.dbName = dbName;
        }

        @Override
        public boolean hasNext() {
            return checkHasNextAndDoInit();
        }

        @Override
        public String next() {
            // Valid only after hasNext has returned true; before the first hasNext the inner
            // iterator is null and this throws NullPointerException.
            return tableNameIterator.next();
        }

        // Lazily lists namespaces, then walks them until one with remaining tables is found.
        private boolean checkHasNextAndDoInit() {
            if (tableNameIterator != null && tableNameIterator.hasNext()) {
                return true;
            }
            if (schemaNameIterator == null) {
                // A catalog without namespace support fails here, on the first hasNext, not at
                // construction.
                Preconditions.checkArgument(catalog instanceof SupportsNamespaces);
                schemaNameIterator = ((SupportsNamespaces) catalog).listNamespaces().iterator();
            } else if (schemaNameIterator.hasNext()) {
                Namespace schemaLevel = schemaNameIterator.next();
                // Each namespace's tables are listed in full when the walk reaches it. Names get
                // dbName and the namespace text as prefix, so a namespace whose text contains a
                // dot yields a name that getTable rejects.
                tableNameIterator = new TableNamesIterator(dbName, schemaLevel.toString(),
                        catalog.listTables(schemaLevel).stream().map(org.apache.iceberg.catalog.TableIdentifier::name).iterator());
            } else {
                return false;
            }
            // Each branch above changes state, so the recursion ends. Given namespaces a (no
            // tables) and b (t1), the first hasNext loads the list, moves to a, finds it empty,
            // moves to b and returns true; next then gives "db.b.t1". The depth grows with each
            // empty namespace in a row.
            return checkHasNextAndDoInit();
        }
    }

    private static class TableNamesIterator implements Iterator<String> {
        private final String dbName;
        private final String schemaName;
        private final Iterator<String> tableNameIterator;

        public TableNamesIterator(String dbName, String schemaName, Iterator<String> tableNameIterator) {
            this.dbName = dbName;
            this.schemaName = schemaName;
            this.tableNameIterator = tableNameIterator;
        }

        @Override
        public boolean hasNext() {
            return tableNameIterator.hasNext();
        }

        @Override
        public String next() {
            return dbName + "." + schemaName + "." + tableNameIterator.next();
        }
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
