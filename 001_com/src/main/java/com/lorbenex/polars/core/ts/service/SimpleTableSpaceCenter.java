/*
 * Implements a table space service by handing most schema, table, transaction and statement work
 * to a TableSpaceClient, while keeping the storage, lock, memory tracking and attribute components
 * it is given. The constructor reads the space name and UUID once and registers the storage IO
 * service and the client with the inherited closer. start0 starts the client and passes it this
 * center. setSchemaManagerService also installs a schema lookup on the storage manager that goes
 * through the client. Export and import move one table in three parts, in the same order: schema
 * data, snapshot table metadata, then serialized dictionaries, linked by shared child context
 * names and a meta key.
 */
package com.lorbenex.polars.core.ts.service;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.core.SchemaResource;
import com.lorbenex.polars.core.SchemaXPathSystem;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.SpaceAttributeFastTrack;
import com.lorbenex.polars.core.SystemServicePill;
import com.lorbenex.polars.core.Table;
import com.lorbenex.polars.core.cache.ResultCacheManager;
import com.lorbenex.polars.core.lock.TableDataLockManager;
import com.lorbenex.polars.core.meta.SnapTableMetadataManager;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.core.ts.client.TableSpaceClient;
import com.lorbenex.polars.core.vfs.VirtualFileSystem;
import com.lorbenex.polars.dic.DictionaryUtils;
import com.lorbenex.polars.dic.TableSpaceDictionaryCenter;
import com.lorbenex.polars.index.TableSpaceIndexCenter;
import com.lorbenex.polars.model.Statement;
import com.lorbenex.polars.model.StatementContext;
import com.lorbenex.polars.model.StatementExecutionException;
import com.lorbenex.polars.model.StatementResult;
import com.lorbenex.polars.model.TableMetaSourceManager;
import com.lorbenex.polars.model.TxnContext;
import com.lorbenex.polars.report.common.base.Function;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.schema.Schema;
import com.lorbenex.polars.schema.SchemaIdentity;
import com.lorbenex.polars.schema.SchemaNotFoundException;
import com.lorbenex.polars.schema.SchemaTypeIdentity;
import com.lorbenex.polars.schema.SimpleSchema;
import com.lorbenex.polars.schema.TableIdentifier;
import com.lorbenex.polars.schema.TableSpaceIdentity;
import com.lorbenex.polars.schema.service.SchemaManagerService;
import com.lorbenex.polars.space.mem.MemoryTrackingManager;
import com.lorbenex.polars.spi.sun.ExportContext;
import com.lorbenex.polars.spi.sun.ImportContext;
import com.lorbenex.polars.spi.sun.ParameterManager;
import com.lorbenex.polars.spi.sun.SimpleParameterManager;
import com.lorbenex.polars.storage.SpaceStorageManager;
import com.lorbenex.polars.storage.StorageIOService;
import com.lorbenex.polars.sun.SunTools;

import java.io.IOException;
import java.util.Collection;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;

import org.checkerframework.checker.nullness.qual.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Table space service
 */
public class SimpleTableSpaceCenter extends BaseCloseable implements SpaceCenter {
    /**
     * These names are shared by executeExport and executeImport. Import fails its precondition
     * check if either child context is missing, but it skips the dictionary step if the dictionary
     * meta is absent.
     */
    private static final String EXP_IMP_SCHEMA_CONTEXT_NAME = "schemaChildContext";
    private static final String EXP_IMP_SNAP_TABLE_META_DATA_KEY = "snapTableMetaData";
    private static final String EXP_IMP_DICTIONARY_DATA_KEY = "dictionaryData";
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleTableSpaceCenter.class);
    protected static final String nodeName = "localhost";

    /**
     * Name and UUID are read once in the constructor and used only by toString. The public getters
     * ask the client again on each call.
     */
    private final String tableSpaceUUID;
    private final String tableSpaceName;
    /**
     * Supplies the snapshot metadata manager, the dictionary, index and result cache centers, and
     * the path system, VFS provider, meta store and block storage used by createSchemeResource.
     */
    protected final SpaceAttributeFastTrack attributeFastTrack;

    private final SpaceStorageManager spaceStorageManager;

    private final StorageIOService storageIOService;

    private final SystemServicePill pill;

    private final TableDataLockManager tableDataLockManager;
    private final MemoryTrackingManager memoryTrackingManager;
    /**
     * Target of most calls in this class. It is registered with the closer, so its lifecycle
     * follows this service.
     */
    private final TableSpaceClient tableSpaceCore;

    public SimpleTableSpaceCenter(
            TableSpaceClient tableSpaceCore,
            SpaceStorageManager spaceStorageManager,
            StorageIOService storageIOService,
            SystemServicePill pill,
            TableDataLockManager tableDataLockManager,
            MemoryTrackingManager memoryTrackingManager,
            SpaceAttributeFastTrack fastTrack
    ) {
        this.pill = pill;
        this.tableDataLockManager = tableDataLockManager;
        this.attributeFastTrack = fastTrack;
        this.spaceStorageManager = spaceStorageManager;
        this.storageIOService = storageIOService;
        this.memoryTrackingManager = memoryTrackingManager;
        this.tableSpaceCore = tableSpaceCore;

        this.tableSpaceName = tableSpaceCore.getTableSpaceName();
        this.tableSpaceUUID = tableSpaceCore.getTableSpaceUUID();

        // Only these two components are registered with the closer here. The lock, memory
        // tracking, storage manager and attribute components are not closed through this object.
        closer.register(this.storageIOService);
        closer.register(this.tableSpaceCore);
    }

    @Override
    protected void start0() {
        // The client gets this center as its argument, so it can call back into the services held
        // here.
        tableSpaceCore.start(this);
    }

    @Override
    public SpaceAttributeFastTrack getAttributeFastTrack() {
        return attributeFastTrack;
    }

    @Override
    public SchemaManagerService getSchemaManagerService() {
        return tableSpaceCore.getSchemaManagerService();
    }

    @Override
    public void setSchemaManagerService(SchemaManagerService schemaManagerService) {
        tableSpaceCore.setSchemaManagerService(schemaManagerService);

        // The provider asks the client at each call instead of taking a snapshot. Schemas
        // registered or loaded later can therefore still be resolved by the storage manager.
        // Before this method runs, this class installs no provider.
        this.spaceStorageManager.setSchemaProvider(new Function<String, Optional<Schema>>() {
            @Override
            public @Nullable Optional<Schema> apply(@Nullable String input) {
                return tableSpaceCore.getSchema(input);
            }
        });
    }


    @Override
    public SpaceStorageManager getSpaceStorageManager() {
        return spaceStorageManager;
    }

    @Override
    public StorageIOService getStorageService() {
        return storageIOService;
    }

    @Override
    public Optional<Schema> getSchema(String schemaName) {

        return tableSpaceCore.getSchema(schemaName);
    }

    @Override
    public Optional<Schema> getLoadedSchema(String schemaName) {
        return tableSpaceCore.getLoadedSchema(schemaName);
    }

    /**
     * Turns an empty lookup into a SchemaNotFoundException that carries the requested name. This
     * matches the interface default.
     */
    @Override
    public Schema getSchema0(String schemaName) {
        Optional<Schema> schema = getSchema(schemaName);
        if (schema.isPresent()) {
            return schema.get();
        }
        throw new SchemaNotFoundException(schemaName);
    }

    @Override
    public Schema getDefaultSchema() {
        return tableSpaceCore.getDefaultSchema();
    }

    @Override
    public Optional<SchemaTypeIdentity> getSchemaType(String typeName) {
        return tableSpaceCore.getSchemaType(typeName);
    }

    @Override
    public Optional<Schema> getSchema(SchemaIdentity identity) {
        return tableSpaceCore.getSchema(identity);
    }

    @Override
    public TableMetaSourceManager getDefaultSchemaTableMetaSourceManager() {
        // The cast assumes that the default schema's table manager implements
        // SimpleSchema.TableMetaManagerProvider. Any other manager causes a ClassCastException
        // here.
        return ((SimpleSchema.TableMetaManagerProvider) tableSpaceCore.getDefaultSchema().getTableManager()).getTableMetaManager().getTableMetaSourceManager();
    }

    public SnapTableMetadataManager getSnapTableMetadataManager() {
        return attributeFastTrack.getMetadataManager();
    }

    @Override
    public String getTableSpaceName() {
        // Read from the client on each call, not from the field cached at construction.
        return tableSpaceCore.getTableSpaceName();
    }

    @Override
    public String getTableSpaceUUID() {
        return tableSpaceCore.getTableSpaceUUID();
    }

    @Override
    public TableSpaceIdentity getTableSpaceIdentity() {
        // Built on each call from the two getters above, so it follows whatever the client
        // reports.
        return TableSpaceIdentity.create(getTableSpaceUUID(), getTableSpaceName());
    }


    @Override
    public Transaction getTxn(long id) {
        return tableSpaceCore.getTxn(id);
    }

    @Override
    public StatementResult executeStatement(Statement statement, StatementContext context, TxnContext txnContext) throws StatementExecutionException {
        return tableSpaceCore.executeStatement(statement, context, txnContext);
    }

    @Override
    public Optional<Table> getTable(TableIdentifier tableIdentifier) {
        return tableSpaceCore.getTable(tableIdentifier);
    }

    @Override
    public Optional<Table> getDefaultSchemaTable(String tableName) {
        // Goes through the default schema's own table manager and does not use the client's
        // getTable.
        return getDefaultSchema().getTableManager().getTable(tableName);
    }

    @Override
    public SchemaResource createSchemeResource(SchemaIdentity schemaIdentity) {
        // First resolves the schema's path system. Its meta store, a VFS built by the provider for
        // that same path system, and the united block storage are then bundled into one resource.
        SchemaXPathSystem schemaPathSystem = getAttributeFastTrack().getPathSystem().getSchemaPathSystem(schemaIdentity);

        return SchemaResource.create(
                getAttributeFastTrack().getSpaceMetaStore(),
                schemaPathSystem,
                getAttributeFastTrack().getVfsProvider().apply(schemaPathSystem),
                getAttributeFastTrack().getUnitedBlockStorage()
        );
    }

    @Override
    public void registerSchema(String schemaName, String uuid, SchemaTypeIdentity schemaType, Properties properties) {
        tableSpaceCore.registerSchema(schemaName, uuid, schemaType, properties);
    }

    @Override
    public void unloadSchema(String schemaName) {
        tableSpaceCore.unloadSchema(schemaName);
    }


    @Override
    public void loadSchema(Schema schema) {
        tableSpaceCore.loadSchema(schema);
    }

    @Override
    public void dropSchema(String schemaName) {
        tableSpaceCore.dropSchema(schemaName);
    }


    @Override
    public SystemServicePill getPill() {
        return pill;
    }

    @Override
    public TableDataLockManager getTableDataLockManager() {
        return tableDataLockManager;
    }

    @Override
    public Optional<SchemaIdentity> getSchemaIdentity(String schemaName) {
        return tableSpaceCore.getSchemaIdentity(schemaName);
    }

    @Override
    public MemoryTrackingManager getMemTrackingManager() {
        return memoryTrackingManager;
    }

    @Override
    public String toString() {
        // For example, name "ts1" and UUID "u1" give "table space service:ts1[u1]".
        return "table space service:" + this.tableSpaceName + "[" + this.tableSpaceUUID + "]";
    }

    public TableSpaceClient getTableSpaceClient() {
        return tableSpaceCore;
    }

    @Override
    public Set<Long> getAliveTransaction() {
        return tableSpaceCore.getAliveTransaction();
    }

    @Override
    public Collection<Transaction> getAliveTransactionObject() {
        return tableSpaceCore.getAliveTransactionObject();
    }

    @Override
    public TableSpaceDictionaryCenter getDictionaryCenter() {
        return this.attributeFastTrack.getDictionaryCenter();
    }

    @Override
    public TableSpaceIndexCenter getIndexCenter() {
        return this.attributeFastTrack.getIndexCenter();
    }

    @Override
    public ResultCacheManager getResultCacheManager() {
        return this.attributeFastTrack.getResultCacheManager();
    }

    @Override
    public void executeExport(ExportContext context, ParameterManager parameterManager) {
        // The table comes from the parameters. Its schema must exist and the table must have a
        // latest snapshot, or the precondition check fails before anything is written to the
        // context.
        TableIdentifier tableIdentifier = SunTools.getTableIdentifier(parameterManager);
        Optional<Schema> schemaOptional = this.getSchema(tableIdentifier.getSchemaName());
        Preconditions.checkArgument(schemaOptional.isPresent(), "Schema : %s.%s not found", tableIdentifier.getTableSpaceName(), tableIdentifier.getSchemaName());
        Optional<SnapTable> latestSnapTable = schemaOptional.get().getTableManager().getLatestSnapTable(tableIdentifier.getTableName());
        Preconditions.checkArgument(latestSnapTable.isPresent(), "Can't find table : %s", tableIdentifier.getTableName());
        // Schema data goes to its own child context with the caller's parameters unchanged.
        schemaOptional.get().executeExport(context.createChildContext(EXP_IMP_SCHEMA_CONTEXT_NAME), parameterManager);

        // The metadata export gets fresh parameters that pin the exact snapshot. The version is
        // stored as text, so version 7 becomes "7".
        ParameterManager tableMetaExpParameter = new SimpleParameterManager();
        tableMetaExpParameter.putParameter("tableSpaceName", tableIdentifier.getTableSpaceName());
        tableMetaExpParameter.putParameter("schemaName", tableIdentifier.getSchemaName());
        tableMetaExpParameter.putParameter("tableName", tableIdentifier.getTableName());
        tableMetaExpParameter.putParameter("tableUuid", latestSnapTable.get().uuid);
        tableMetaExpParameter.putParameter("tableVersion", String.valueOf(latestSnapTable.get().version));

        // Uses a separate child context so import can find the metadata independently of the
        // schema data.
        this.getSnapTableMetadataManager().executeExport(context.createChildContext(EXP_IMP_SNAP_TABLE_META_DATA_KEY), tableMetaExpParameter);

        // 导出表的字典
        try {
            // Serializes the dictionaries referenced by this snapshot into one byte array stored
            // as context meta. An IOException is logged and rethrown unchecked after the schema
            // and metadata parts are already in the context.
            byte[] dictionaryData = DictionaryUtils.serializeSnapTableDictionaries(this.getSnapTableMetadataManager(), latestSnapTable.get(), this.getDictionaryCenter().getDictionaryManager());
            context.putMeta(EXP_IMP_DICTIONARY_DATA_KEY, dictionaryData);
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
            throw new RuntimeException("SnapTable dictionaries serialized failed", e);
        }
    }

    @Override
    public void executeImport(ImportContext context, ParameterManager parameterManager) {
        // Import runs in the same order as export: schema, then metadata, then dictionaries.
        TableIdentifier tableIdentifier = SunTools.getTableIdentifier(parameterManager);

        // schema
        Optional<ImportContext> schemaContext = context.getChildContext(EXP_IMP_SCHEMA_CONTEXT_NAME);
        Preconditions.checkArgument(schemaContext.isPresent(), "Can't find child import context : %s", EXP_IMP_SCHEMA_CONTEXT_NAME);
        Optional<Schema> schemaOptional = this.getSchema(tableIdentifier.getSchemaName());
        Preconditions.checkArgument(schemaOptional.isPresent(), "Schema : %s.%s not found", tableIdentifier.getTableSpaceName(), tableIdentifier.getSchemaName());
        // The schema is imported before the latest snapshot is looked up. The uuid and version
        // passed to the metadata import therefore reflect the state after schema import.
        schemaOptional.get().executeImport(schemaContext.get(), parameterManager);
        Optional<SnapTable> latestSnapTable = schemaOptional.get().getTableManager().getLatestSnapTable(tableIdentifier.getTableName());
        Preconditions.checkArgument(latestSnapTable.isPresent(), "Can't find table : %s", tableIdentifier.getTableName());

        // metadata
        Optional<ImportContext> tableMetaContext = context.getChildContext(EXP_IMP_SNAP_TABLE_META_DATA_KEY);
        Preconditions.checkArgument(tableMetaContext.isPresent(), "Can't find child import context : %s", EXP_IMP_SNAP_TABLE_META_DATA_KEY);

        // Uses the same parameter names as the export side so the metadata manager sees a matching
        // table description.
        ParameterManager tableMetaImpParameter = new SimpleParameterManager();
        tableMetaImpParameter.putParameter("tableSpaceName", tableIdentifier.getTableSpaceName());
        tableMetaImpParameter.putParameter("schemaName", tableIdentifier.getSchemaName());
        tableMetaImpParameter.putParameter("tableName", tableIdentifier.getTableName());
        tableMetaImpParameter.putParameter("tableUuid", latestSnapTable.get().uuid);
        tableMetaImpParameter.putParameter("tableVersion", String.valueOf(latestSnapTable.get().version));

        this.getSnapTableMetadataManager().executeImport(tableMetaContext.get(), tableMetaImpParameter);

        // dictionaries
        Optional<byte[]> dictionaryData = context.getMeta(EXP_IMP_DICTIONARY_DATA_KEY);
        // Each deserialized entry is written to the writable dictionary store under its dictionary
        // id, using the pair's key and value. A read failure is logged and rethrown unchecked.
        dictionaryData.ifPresent(
                data -> {
                    try {
                        DictionaryUtils.deserializeSnapTableDictionaries(data, (dictionaryId, pair) ->
                                this.getDictionaryCenter().getWritableDictionaryStore().store(dictionaryId, pair.getKey(), pair.getValue()));
                    } catch (IOException e) {
                        LOGGER.error(e.getMessage(), e);
                        throw new RuntimeException("Dictionary deserialized failed", e);
                    }
                }
        );
    }
}
