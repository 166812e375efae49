/*
 * Implements a cluster schema that delegates to injected collaborators: a table manager, storage
 * services, a per-table storage meta client and an RPC client to the table space. Most lifecycle
 * and metadata operations throw UnsupportedOperationException; init only fills in storage services
 * that the constructor left null. Storage is created only for tables whose storage type is
 * CLUSTER. Export sends the schema meta from the RPC client under a fixed key and the table's
 * storage into a named child context, and import expects both to be present. Each export or import
 * handles one table, taken from the parameters.
 */
package com.lorbenex.polars.schema;

import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.core.DDLSupport;
import com.lorbenex.polars.core.DMLSupport;
import com.lorbenex.polars.core.SchemaResource;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.meta.SnapTableMetadataManager;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.io.Storage;
import com.lorbenex.polars.io.StorageType;
import com.lorbenex.polars.model.TableMetaSourceManager;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.schema.client.TableSpaceRpcClient;
import com.lorbenex.polars.spi.sun.ExportContext;
import com.lorbenex.polars.spi.sun.ImportContext;
import com.lorbenex.polars.spi.sun.ParameterManager;
import com.lorbenex.polars.storage.SpaceStorageManager;
import com.lorbenex.polars.storage.StorageIOService;
import com.lorbenex.polars.storage.cluster.ClusterStorage;
import com.lorbenex.polars.storage.cluster.GrpcClusterStorageMetaClient;
import com.lorbenex.polars.sun.SunTools;
import com.lorbenex.polars.tools.SnapTableIdentity;
import com.lorbenex.polars.tools.TableIdentity;

import java.io.IOException;
import java.util.Optional;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 分布式最基础版本的Schema.
 */
public class SimpleClusterSchema implements Schema{
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleClusterSchema.class);
    /**
     * Export writes the schema meta under this key, and import reads it back under the same key.
     */
    private static final String EXP_IMP_SIMPLE_CLUSTER_META_KEY = "simpleClusterSchemaMetaKey";
    /**
     * Export and import must use this same child context name for the table storage data.
     */
    private static final String EXP_IMP_STORAGE_CONTEXT_NAME = "storageChildContext";

    protected final SchemaResource schemaResource;
    protected final SchemaDescription schemaDescription;

    protected final Closer closer = Closer.create();

    /**
     * Called once per cluster storage creation, with that table's identity, to get its storage
     * meta client.
     */
    private final Function<TableIdentity, GrpcClusterStorageMetaClient> storageMetaClientSupplier;
    private final SnapRoleIdentity snapRoleIdentity;
    private final WorkerSchemaTableManager schemaTableManager;
    private final TableSpaceRpcClient client;
    /**
     * Not final because init fills these from the table space when the constructor got null.
     */
    protected SpaceStorageManager spaceStorageManager;
    protected StorageIOService storageIOService;

    public SimpleClusterSchema(SpaceStorageManager spaceStorageManager, StorageIOService storageIOService,
                               SchemaResource schemaResource, SchemaDescription schemaDescription,
                               WorkerSchemaTableManager schemaTableManager,
                               SnapRoleIdentity snapRoleIdentity, Function<TableIdentity, GrpcClusterStorageMetaClient> storageMetaClientSupplier, TableSpaceRpcClient client) {
        this.schemaResource = schemaResource;
        this.storageMetaClientSupplier = storageMetaClientSupplier;
        this.snapRoleIdentity = snapRoleIdentity;
        this.schemaDescription = schemaDescription;
        this.schemaTableManager = schemaTableManager;
        this.storageIOService = storageIOService;
        this.spaceStorageManager = spaceStorageManager;
        this.client = client;
    }


    @Override
    public SchemaResource getSchemaResource() {
        return schemaResource;
    }

    @Override
    public SchemaIdentity getSchemaIdentity() {
        return schemaDescription.getSchemaIdentity();
    }

    @Override
    public SchemaStatus getSchemaState() {
        // There is no SchemaStatus for this schema, so callers must not rely on lifecycle state
        // here.
        throw new UnsupportedOperationException(this.getClass().getSimpleName() + " don't support get schema state");
    }

    @Override
    public void init(SpaceCenter tableSpace) {
        // A value given to the constructor takes precedence; the table space's service is used
        // only when none was supplied.
        if (storageIOService == null) {
            this.storageIOService = tableSpace.getStorageService();
        }
        if (spaceStorageManager == null) {
            this.spaceStorageManager = tableSpace.getSpaceStorageManager();
        }
    }

    @Override
    public void start(SpaceCenter tableSpace) {

    }

    @Override
    public void load(SpaceCenter tableSpace) {
        throw new UnsupportedOperationException(this.getClass().getSimpleName() + " don't support load");
    }

    @Override
    public void unload(SpaceCenter tableSpace) {
        throw new UnsupportedOperationException(this.getClass().getSimpleName() + " don't support unload");
    }

    @Override
    public void drop(SpaceCenter tableSpace) {
        throw new UnsupportedOperationException(this.getClass().getSimpleName() + " don't support drop");
    }

    @Override
    public SchemaTypeIdentity getSchemaType() {
        return SchemaTypeIdentity.SIMPLE_SCHEMA_TYPE;
    }

    @Override
    public SchemaTableManager getTableManager() {
        return schemaTableManager;
    }

    @Override
    public DDLSupport getDDL() {
        throw new UnsupportedOperationException();
    }

    @Override
    public DMLSupport getDML() {
        throw new UnsupportedOperationException();
    }

    @Override
    public StorageIOService getStorageService() {
        return storageIOService;
    }

    @Override
    public SpaceStorageManager getSchemaStorage() {
        return spaceStorageManager;
    }

    @Override
    public StorageCreatorManager getStorageCreatorManager() {
        // Each call returns a new creator. Non-cluster tables get an empty Optional, so other
        // storage kinds are left to other creators.
        return new StorageCreatorManager() {
            @Override
            public Optional<Storage> create(SnapTable table) {
                try {
                    if (table.storageType == StorageType.CLUSTER) {
                        // The meta client is keyed by an identity built from the table itself,
                        // while the storage gets an identity built from its tablespace, schema
                        // name, name and uuid.
                        return Optional.of(ClusterStorage.create(snapRoleIdentity,
                                storageMetaClientSupplier.apply(TableIdentity.create(table)),
                                TableIdentity.create(table.tablespace, table.schemaName, table.name, table.uuid),
                                schemaResource.getUnitedBlockStorage(), schemaResource.getSpacePathSystem()));
                    }
                    return Optional.empty();
                } catch (Exception e) {
                    // Any failure is logged and rethrown as IllegalStateException with the cause,
                    // so callers see only an unchecked error.
                    LOGGER.error("Create table:[{}] got error", SnapTableIdentity.create(table), e);
                    throw new IllegalStateException("Create storage for table " + SnapTableIdentity.create(table) + " failed", e);
                }
            }
        };
    }

    @Override
    public SchemaDescription getDescription() {
        return schemaDescription;
    }

    @Override
    public TableMetaSourceManager getTableMetaSourceManager() {
        throw new UnsupportedOperationException(this.getClass().getSimpleName() + " don't support get table meta source manager");
    }

    @Override
    public boolean supportedMetadata() {
        // Returns false, which matches both metadata manager getters throwing
        // UnsupportedOperationException.
        return false;
    }

    @Override
    public SnapTableMetadataManager getSnapTableMetadataManager() {
        throw new UnsupportedOperationException(this.getClass().getSimpleName() + " don't support get snap table meta data manager");
    }

    @Override
    public void executeExport(ExportContext context, ParameterManager manager) {
        // The table to export comes from the parameters, not from this schema's description.
        TableIdentifier tableIdentifier = SunTools.getTableIdentifier(manager);
        // The schema meta is stored before the storage export. If the table has no latest
        // snapshot, loadTableStorage throws after the meta has already been put.
        context.putMeta(
                EXP_IMP_SIMPLE_CLUSTER_META_KEY,
                client.exportSchema(
                        ImmutableMap.of(
                                "tableSpaceName", tableIdentifier.getTableSpaceName(),
                                "schemaName", tableIdentifier.getSchemaName(),
                                "tableName", tableIdentifier.getTableName()
                        )
                )
        );
        loadTableStorage(
                tableIdentifier.getSchemaName(),
                tableIdentifier.getTableName()
        ).executeExport(
               context.createChildContext(EXP_IMP_STORAGE_CONTEXT_NAME),
                manager
        );
    }

    @Override
    public void executeImport(ImportContext context, ParameterManager manager) {
        TableIdentifier tableIdentifier = SunTools.getTableIdentifier(manager);
        Optional<byte[]> schemaMeta = context.getMeta(EXP_IMP_SIMPLE_CLUSTER_META_KEY);
        Optional<ImportContext> storageContext = context.getChildContext(EXP_IMP_STORAGE_CONTEXT_NAME);
        // The child context is checked before the meta, so when both are missing the error names
        // the child context. Both checks run before any RPC is made.
        Preconditions.checkArgument(storageContext.isPresent(), "Can't find child context : %s", EXP_IMP_STORAGE_CONTEXT_NAME);
        Preconditions.checkArgument(schemaMeta.isPresent(), "The meta key : %s don't existed", EXP_IMP_SIMPLE_CLUSTER_META_KEY);
        // The schema meta is imported first. Storage is looked up only after this call returns,
        // and the lookup needs the table to be present in this schema's table manager.
        client.importSchema(
                schemaMeta.get(),
                ImmutableMap.of(
                        "tableSpaceName", tableIdentifier.getTableSpaceName(),
                        "schemaName", tableIdentifier.getSchemaName(),
                        "tableName", tableIdentifier.getTableName()
                )
        );
        final Storage storage = loadTableStorage(tableIdentifier.getSchemaName(), tableIdentifier.getTableName());
        storage.executeImport(storageContext.get(), manager);
    }

    /**
     * The table is found by name alone in this schema's table manager, and schemaName is passed
     * only to the storage manager. A table with no latest snapshot gives IllegalArgumentException.
     */
    private Storage loadTableStorage(String schemaName, String tableName) {
        Optional<SnapTable> snapTableOpt = getTableManager().getLatestSnapTable(tableName);
        Preconditions.checkArgument(snapTableOpt.isPresent(), "Can't find table : %s", tableName);
        return getSchemaStorage().loadTableStorage(schemaName, snapTableOpt.get());
    }

    @Override
    public void close() throws IOException {
        // Closing releases whatever has been registered with the closer.
        closer.close();
    }
}
