/*
 * Keeps the Table records of one schema in a FoundationDB record store by handing every call to
 * one SimpleBaseItemStore, which create builds from the descriptor's first record type. Each
 * method passes its MetaContext on unchanged, and update turns the item store's result into a
 * boolean. The schema is returned by getSchema and is given to the item store as the parent of its
 * items.
 */
package com.lorbenex.polars.lake.meta;

import com.apple.foundationdb.record.provider.foundationdb.FDBRecordStore;
import com.lorbenex.polars.lake.proto.Schema;
import com.lorbenex.polars.lake.proto.Table;
import com.lorbenex.polars.record.MetaContext;
import com.lorbenex.polars.record.StoreKeySpaceDescriptor;
import com.lorbenex.polars.record.model.IdNameRecordType;
import com.lorbenex.polars.record.model.StoreDescriptor;
import com.lorbenex.polars.record.tool.RecordTypeBaseOperations;
import com.lorbenex.polars.record.tool.SimpleBaseItemStore;
import com.lorbenex.polars.tools.CloseableIterator;

import java.util.Optional;

/**
 * Stores the Table records of one schema.
 */
public class SimpleTableStore implements TableStore {

    /**
     * Parent schema, given to the item store in create and returned as is by getSchema.
     */
    private final Schema schema;
    /**
     * Does all record work; the item type and the wrapper type are both Table, so lookups hand
     * back the stored record itself.
     */
    private final SimpleBaseItemStore<Schema, Table, Table> baseItemStore;

    public SimpleTableStore(Schema schema, SimpleBaseItemStore<Schema, Table, Table> baseItemStore) {
        this.schema = schema;
        this.baseItemStore = baseItemStore;
    }

    /**
     * Builds the table store of a schema under the given path.
     */
    public static SimpleTableStore create(Schema schema,
                                          StoreDescriptor storeDescriptor,
                                          StoreKeySpaceDescriptor.PathBuilder pathBuilder,
                                          int fbdIteratorScanLimit) {
        // The record store is rooted at the key path the pathBuilder describes, so stores built
        // from different paths keep separate tables.
        FDBRecordStore.Builder storeBuilder = storeDescriptor.createStoreBuilder(pathBuilder);
        // The first record type of the descriptor is the table type.
        IdNameRecordType recordType = (IdNameRecordType) storeDescriptor.getRecordTypes()[0];
        // Tables are keyed by name and by id; the fourth argument rebuilds a Table from a stored
        // message by merging it into a fresh builder, and fbdIteratorScanLimit is passed on as the
        // scan limit.
        RecordTypeBaseOperations<Table> operations = RecordTypeBaseOperations.create(recordType,
                storeBuilder,
                Table::getName,
                Table::getId,
                m -> Table.newBuilder().mergeFrom(m).build(),
                fbdIteratorScanLimit);
        // A table has no store below it, so the record itself is the wrapper.
        return new SimpleTableStore(schema, new SimpleBaseItemStore<>(operations, schema, table -> table));
    }

    @Override
    public Schema getSchema() {
        return schema;
    }

    @Override
    public void init(MetaContext metaContext) {
        baseItemStore.init(metaContext);
    }

    @Override
    public Optional<Table> getTableByName(MetaContext metaContext, String tableName) {
        return baseItemStore.getStoreByName(metaContext, tableName);
    }

    @Override
    public Optional<Table> getTableById(MetaContext metaContext, String tableId) {
        return baseItemStore.getStoreById(metaContext, tableId);
    }

    @Override
    public void createTable(MetaContext metaContext, Table table) {
        baseItemStore.createStore(metaContext, table);
    }

    @Override
    public boolean deleteTable(MetaContext metaContext, String tableName) {
        // Returns the item store's own result for the named table.
        return baseItemStore.deleteStore(metaContext, tableName);
    }

    @Override
    public CloseableIterator<Table> getAllTables(MetaContext metaContext) {
        return baseItemStore.getAll(metaContext);
    }

    @Override
    public boolean update(MetaContext metaContext, Table table) {
        // A null result from the item store counts as a failed update.
        return baseItemStore.update(metaContext, table) != null;
    }
}
