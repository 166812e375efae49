package com.lorbenex.polars.lake.meta;

import com.apple.foundationdb.record.provider.foundationdb.FDBRecordStore;
import com.apple.foundationdb.record.provider.foundationdb.keyspace.KeySpacePath;
import com.lorbenex.polars.lake.proto.Database;
import com.lorbenex.polars.lake.proto.Schema;
import com.lorbenex.polars.record.MetaContext;
import com.lorbenex.polars.record.StoreKeySpaceDescriptor;
import com.lorbenex.polars.record.model.IdNameRecordType;
import com.lorbenex.polars.record.model.StoreDescriptor;
import com.lorbenex.polars.record.tool.RecordTypeBaseOperations;
import com.lorbenex.polars.record.tool.SimpleBaseItemStore;
import com.lorbenex.polars.tools.CloseableIterator;

import java.util.Optional;

/**
 * Stores the Schema records of one database, each backed by its own TableStore.
 */
public class SimpleSchemaStore implements SchemaStore {

    private final Database database;
    private final StoreKeySpaceDescriptor.PathBuilder pathBuilder;
    private final SimpleBaseItemStore<Database, Schema, TableStore> baseItemStore;

    public SimpleSchemaStore(Database database, StoreKeySpaceDescriptor.PathBuilder pathBuilder,
                             SimpleBaseItemStore<Database, Schema, TableStore> baseItemStore) {
        this.database = database;
        this.pathBuilder = pathBuilder;
        this.baseItemStore = baseItemStore;
    }

    /**
     * Builds the schema store of a database and sets up how each schema's table store is opened.
     * The same scan limit applies at both levels.
     */
    public static SimpleSchemaStore create(Database database,
                                           StoreDescriptor storeDescriptor,
                                           StoreKeySpaceDescriptor.PathBuilder pathBuilder,
                                           int fbdIteratorScanLimit) {
        FDBRecordStore.Builder storeBuilder = storeDescriptor.createStoreBuilder(pathBuilder);
        // The first record type of the descriptor is the schema type.
        IdNameRecordType recordType = (IdNameRecordType) storeDescriptor.getRecordTypes()[0];
        RecordTypeBaseOperations<Schema> operations = RecordTypeBaseOperations.create(recordType,
                storeBuilder,
                Schema::getName,
                Schema::getId,
                m -> Schema.newBuilder().mergeFrom(m).build(),
                fbdIteratorScanLimit);
        // Each table store's path is keyed by schema id, so renaming a schema leaves its tables
        // where they are.
        SimpleBaseItemStore<Database, Schema, TableStore> itemStore = new SimpleBaseItemStore<>(operations, database,
                schema -> SimpleTableStore.create(schema,
                        storeDescriptor.getModuleDescriptor().getStoreDescriptor(PdlModuleStore.TABLE_STORE_NAME),
                        pathBuilder.copy().clearModuleValues()
                                .addPathValue(PdlModuleStore.META_STORE_TYPE_DIR_NAME, PdlModuleStore.META_STORE_TYPE_DIR_VALUE_TABLE_STORE)
                                .addPathValue(PdlModuleStore.META_STORE_ID_DIR_NAME, schema.getId()),
                        fbdIteratorScanLimit));
        return new SimpleSchemaStore(database, pathBuilder, itemStore);
    }

    @Override
    public Database getDatabase() {
        return database;
    }

    /**
     * Builds from a copy so the shared path builder is not changed.
     */
    @Override
    public KeySpacePath getKeySpacePath() {
        return pathBuilder.copy().build();
    }

    @Override
    public void init(MetaContext metaContext) {
        baseItemStore.init(metaContext);
    }

    @Override
    public long getSize(MetaContext metaContext) {
        return baseItemStore.getSize(metaContext);
    }

    @Override
    public Optional<TableStore> getSchemaByName(MetaContext metaContext, String schemaName) {
        return baseItemStore.getStoreByName(metaContext, schemaName);
    }

    @Override
    public boolean isSchemaExist(MetaContext metaContext, String schemaName) {
        return baseItemStore.isStoreExist(metaContext, schemaName);
    }

    @Override
    public Optional<TableStore> getSchemaById(MetaContext metaContext, String schemaId) {
        return baseItemStore.getStoreById(metaContext, schemaId);
    }

    /**
     * The new table store is initialised at once, so it is usable as soon as this returns.
     */
    @Override
    public TableStore createSchema(MetaContext metaContext, Schema schema) {
        TableStore store = baseItemStore.createStore(metaContext, schema);
        store.init(metaContext);
        return store;
    }

    @Override
    public boolean deleteSchema(MetaContext metaContext, String schemaName) {
        return baseItemStore.deleteStore(metaContext, schemaName);
    }

    @Override
    public CloseableIterator<TableStore> getAllSchema(MetaContext metaContext) {
        return baseItemStore.getAll(metaContext);
    }

    @Override
    public void deleteAllSchema(MetaContext metaContext) {
        baseItemStore.deleteAll(metaContext);
    }

    @Override
    public boolean update(MetaContext metaContext, Schema sch) {
        // A null result from the item store counts as a failed update.
        return baseItemStore.update(metaContext, sch) != null;
    }
}
