/*
 * Keeps the top-level Database records in a SimpleBaseItemStore that finds them by name or id, and
 * exposes each record as a child SchemaStore. open creates the record operations from the
 * descriptor's first record type and passes in a factory that opens each database's SchemaStore
 * under its own key-space path. createDatabase creates the child store and initialises it right
 * away, and ensureDatabase checks for an existing id before creating. The other methods forward
 * directly to the item store.
 */
package com.lorbenex.polars.lake.meta;

import com.apple.foundationdb.record.provider.foundationdb.FDBRecordStore;
import com.apple.foundationdb.record.provider.foundationdb.keyspace.KeySpacePath;
import com.lorbenex.polars.lake.proto.Database;
import com.lorbenex.polars.record.MetaContext;
import com.lorbenex.polars.record.StoreKeySpaceDescriptor;
import com.lorbenex.polars.record.model.IdNameRecordType;
import com.lorbenex.polars.record.model.StoreDescriptor;
import com.lorbenex.polars.record.tool.RecordTypeBaseOperations;
import com.lorbenex.polars.record.tool.SimpleBaseItemStore;
import com.lorbenex.polars.tools.CloseableIterator;

import java.util.Optional;

public class SimpleRootStore implements RootStore {

    public static String DEFAULT_DB_NAME = "default_db";

    /**
     * Stores Database records and produces one SchemaStore for each record.
     */
    private final SimpleBaseItemStore<Void, Database, SchemaStore> baseItemStore;
    /**
     * Kept only so getKeySpacePath can rebuild this store's path.
     */
    private final StoreKeySpaceDescriptor.PathBuilder pathBuilder;

    public SimpleRootStore(StoreKeySpaceDescriptor.PathBuilder pathBuilder, SimpleBaseItemStore<Void, Database, SchemaStore> baseItemStore) {
        this.pathBuilder = pathBuilder;
        this.baseItemStore = baseItemStore;
    }

    public static SimpleRootStore open(StoreDescriptor storeDescriptor,
                                       StoreKeySpaceDescriptor.PathBuilder pathBuilder,
                                       int fbdIteratorScanLimit) {

        FDBRecordStore.Builder storeBuilder = storeDescriptor.createStoreBuilder(pathBuilder);
        // Requires the descriptor's first record type to be an IdNameRecordType; any other type
        // causes a ClassCastException here.
        IdNameRecordType recordType = (IdNameRecordType) storeDescriptor.getRecordTypes()[0];

        // Name and id extractors give the two lookup keys, and the last function rebuilds a
        // Database from a generic message through mergeFrom; the scan limit caps iterator scans.
        RecordTypeBaseOperations<Database> operations = RecordTypeBaseOperations.create(recordType,
                storeBuilder,
                Database::getName,
                Database::getId,
                m -> Database.newBuilder().mergeFrom(m).build()
                , fbdIteratorScanLimit);


        // Each child path starts from a copy of the root path with its module values cleared, then
        // adds meta_type "schema_store" and store_id set to the database id; because the path uses
        // the id, renaming a database does not move its schema data.
        SimpleBaseItemStore<Void, Database, SchemaStore> storeSimpleBaseItemStore = new
                SimpleBaseItemStore<>(operations, null,
                database -> SimpleSchemaStore.create(database,
                        storeDescriptor.getModuleDescriptor().getStoreDescriptor("schemaStore"),
                        pathBuilder.copy().clearModuleValues().addPathValue("meta_type", "schema_store")
                                .addPathValue("store_id", database.getId()),
                        fbdIteratorScanLimit));

        return new SimpleRootStore(pathBuilder, storeSimpleBaseItemStore);

    }

    @Override
    public void init(MetaContext context) {
        baseItemStore.init(context);

    }

    public KeySpacePath getKeySpacePath() {
        // Builds from a copy, in the same way open derives child paths, rather than from the
        // shared builder.
        return pathBuilder.copy().build();
    }

    @Override
    public long getSize(MetaContext context) {
        return baseItemStore.getSize(context);
    }

    @Override
    public Optional<SchemaStore> getDataBaseByName(MetaContext context, String name) {
        return baseItemStore.getStoreByName(context, name);
    }

    @Override
    public boolean isDatabaseExist(MetaContext context, String name) {
        return baseItemStore.isStoreExist(context, name);
    }

    @Override
    public Optional<SchemaStore> getDatabaseById(MetaContext context, String id) {
        return baseItemStore.getStoreById(context, id);
    }

    @Override
    public SchemaStore createDatabase(MetaContext context, Database database) {
        SchemaStore store = baseItemStore.createStore(context, database);
        // The new SchemaStore is initialised in the same context, so it is usable as soon as this
        // returns.
        store.init(context);
        return store;
    }

    @Override
    public SchemaStore ensureDatabase(MetaContext context, Database database) {
        // Matches only by id; an existing record is returned unchanged even when the other fields
        // of the given database differ.
        Optional<SchemaStore> databaseById = getDatabaseById(context, database.getId());
        return databaseById.orElseGet(() -> createDatabase(context, database));
    }


    @Override
    public boolean update(MetaContext context, Database database) {
        Database result = baseItemStore.update(context, database);
        // Success means the item store returned a non-null record.
        return result != null;
    }

    @Override
    public boolean deleteDatabase(MetaContext context, String name) {
        return baseItemStore.deleteStore(context, name);
    }


    @Override
    public CloseableIterator<SchemaStore> getAllDatabase(MetaContext context) {
        return baseItemStore.getAll(context);
    }

    @Override
    public void deleteAllDatabase(MetaContext context) {
        baseItemStore.deleteAll(context);
    }
}
