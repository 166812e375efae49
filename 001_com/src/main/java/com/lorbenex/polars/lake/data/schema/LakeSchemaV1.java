/*
 * Implements a Schema whose tables live in an external Iceberg-style data lake rather than in the
 * engine's own metadata store. Construction reads two required properties that name the lake
 * database and the lake schema. Lifecycle calls (init, start, load, unload, drop) are forwarded to
 * one SchemaStatus, keyed by the table space identity. Table work is delegated to objects built on
 * demand: a LakeSchemaTableManagerV1 per getTableManager call, and storages created by a
 * LakeStorageFactory that shares the same CatalogManager. Metadata-related accessors throw
 * UnsupportedOperationException, and supportedMetadata reports false so callers can check before
 * calling them.
 */
package com.lorbenex.polars.lake.data.schema;

import com.lorbenex.polars.core.DDLSupport;
import com.lorbenex.polars.core.DMLSupport;
import com.lorbenex.polars.core.SchemaResource;
import com.lorbenex.polars.core.meta.SnapTableMetadataManager;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.io.StorageType;
import com.lorbenex.polars.lake.base.catalog.CatalogManager;
import com.lorbenex.polars.lake.data.storage.LakeStorageFactory;
import com.lorbenex.polars.model.TableMetaSourceManager;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.schema.Schema;
import com.lorbenex.polars.schema.SchemaDescription;
import com.lorbenex.polars.schema.SchemaIdentity;
import com.lorbenex.polars.schema.SchemaStatus;
import com.lorbenex.polars.schema.SchemaTableManager;
import com.lorbenex.polars.schema.SchemaTypeIdentity;
import com.lorbenex.polars.schema.StorageCreatorManager;
import com.lorbenex.polars.storage.SpaceStorageManager;
import com.lorbenex.polars.storage.StorageIOService;
import com.lorbenex.polars.tools.SnapTableIdentity;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p> Lake schema properties
 * {
 * lakeDbName : iceberg_global_metastore_name
 * lakeSchemaName : db name in iceberg_global_metastore
 * }
 * </p>
 */
public class LakeSchemaV1 implements Schema {

    private static final Logger LOGGER = LoggerFactory.getLogger(LakeSchema.class);
    public static final String LAKE_DB_NAME_KEY = "lakeDbName";
    public static final String LAKE_SCHEMA_NAME_KEY = "lakeSchemaName";
    public static final String TYPE = "PolarsLakeSchemaTypeV1";
    public static final String TYPE_UUID = "9nn3fd87-4nc7-ac23-na35-d2387ann0981";
    /**
     * Built once from TYPE and TYPE_UUID when the class loads; getSchemaType returns this same
     * instance for every schema of this kind.
     */
    public static SchemaTypeIdentity POLARS_LAKE_SCHEMA_V1_TYPE_IDENTITY = SchemaTypeIdentity.create(TYPE, TYPE_UUID);
    protected final Closer closer = Closer.create();
    protected final SchemaStatus schemaStatus;
    protected final SchemaDescription schemaDescription;
    protected final SpaceStorageManager spaceStorageManager;
    protected final CatalogManager catalogManager;
    protected StorageIOService storageService;
    private final LakeStorageFactory storageFactory;
    private final String lakeDbName;
    private final String lakeSchemaName;
    private final SchemaResource schemaResource;

    private LakeSchemaV1(SchemaResource schemaResource, SchemaDescription schemaDescription,
                         SpaceStorageManager spaceStorageManager, LakeStorageFactory storageFactory, StorageIOService storageService, CatalogManager catalogManager) {
        // Both properties are read and checked before any field is assigned, so a description
        // missing either key fails in the constructor and no half-built schema is ever returned.
        this.lakeDbName = schemaDescription.getProperties().getProperty(LAKE_DB_NAME_KEY);
        this.lakeSchemaName = schemaDescription.getProperties().getProperty(LAKE_SCHEMA_NAME_KEY);
        Preconditions.checkArgument(lakeDbName != null && lakeSchemaName != null, "Lake schema must need property key : %s and %s", LAKE_DB_NAME_KEY, LAKE_SCHEMA_NAME_KEY);
        // The status is created from the schema identity, and every lifecycle method below changes
        // this single instance, so the state it holds reflects the calls made in order.
        this.schemaStatus = new SchemaStatus(schemaDescription.getSchemaIdentity());
        this.schemaResource = schemaResource;
        this.schemaDescription = schemaDescription;
        this.spaceStorageManager = spaceStorageManager;
        this.storageFactory = storageFactory;
        this.storageService = storageService;
        this.catalogManager = catalogManager;
    }

    /**
     * 创建Schema
     */
    public static LakeSchemaV1 create(SchemaResource schemaResource, SchemaDescription schemaDescription,
                                      SpaceStorageManager spaceStorageManager, StorageIOService storageService, CatalogManager catalogManager) {
        // The only public way to build the schema; the storage factory gets the same
        // catalogManager, so storage creation and table lookup resolve catalogs through one
        // manager.
        return new LakeSchemaV1(schemaResource, schemaDescription, spaceStorageManager, new LakeStorageFactory(catalogManager), storageService, catalogManager);
    }

    @Override
    public SchemaResource getSchemaResource() {
        // Polars data lake schema need't use schema meta resource
        throw new UnsupportedOperationException();
    }

    @Override
    public SchemaIdentity getSchemaIdentity() {
        return schemaDescription.getSchemaIdentity();
    }

    @Override
    public SchemaStatus getSchemaState() {
        return schemaStatus;
    }

    @Override
    public void init(SpaceCenter tableSpace) {
        schemaStatus.init(tableSpace.getTableSpaceIdentity());
    }

    @Override
    public void start(SpaceCenter tableSpace) {
        LOGGER.info("Start polars lake schema");
        // Start is guarded by needStart, so when the status reports that no start is needed the
        // call only logs and leaves the state unchanged.
        if (schemaStatus.needStart()) {
            schemaStatus.start(tableSpace.getTableSpaceIdentity());
        }
    }

    @Override
    public void load(SpaceCenter tableSpace) {
        schemaStatus.load(tableSpace.getTableSpaceIdentity());
    }

    @Override
    public void unload(SpaceCenter tableSpace) {
        schemaStatus.unload(tableSpace.getTableSpaceIdentity());
    }

    @Override
    public void drop(SpaceCenter tableSpace) {
        LOGGER.info("Drop polars lake schema");
        schemaStatus.drop(tableSpace.getTableSpaceIdentity());
    }

    @Override
    public SchemaTypeIdentity getSchemaType() {
        return POLARS_LAKE_SCHEMA_V1_TYPE_IDENTITY;
    }


    /**
     * table manager
     */
    @Override
    public SchemaTableManager getTableManager() {
        // A new manager is built on each call, and catalogManager::getCatalog is passed as a
        // function, so catalogs are looked up each time they are used rather than captured here.
        return new LakeSchemaTableManagerV1(schemaDescription.getSchemaName(), lakeDbName, lakeSchemaName, schemaResource.wrapSchemaMetaResource(), catalogManager::getCatalog);
    }

    @Override
    public DDLSupport getDDL() {
        return new LakeSchemaDDL();
    }

    @Override
    public DMLSupport getDML() {
        return new LakeSchemaDML();
    }

    @Override
    public StorageIOService getStorageService() {
        return this.storageService;
    }

    @Override
    public SpaceStorageManager getSchemaStorage() {
        return spaceStorageManager;
    }


    @Override
    public StorageCreatorManager getStorageCreatorManager() {
        return (table) -> {
            // Only tables whose storage type is DATA_LAKE are accepted; any other type fails the
            // precondition, and the message names the rejected type.
            Preconditions.checkArgument(table.storageType == StorageType.DATA_LAKE, "Type:[%s]", table.storageType);
            try {
                // A null from the factory becomes an empty Optional.
                return Optional.ofNullable(storageFactory.create(table));
            } catch (IOException exception) {
                // An IOException is logged and rethrown unchecked, so callers can tell a failure
                // from a null result.
                LOGGER.error("Create table:[{}] got error", SnapTableIdentity.create(table), exception);
                throw new UncheckedIOException(exception);
            }
        };
    }

    @Override
    public SchemaDescription getDescription() {
        return this.schemaDescription;
    }

    @Override
    public TableMetaSourceManager getTableMetaSourceManager() {
        // Polars data lake schema can't support get TableMetaSourceManager :P
        throw new UnsupportedOperationException("Polars data lake schema can't support get TableMetaSourceManager");
    }

    @Override
    public boolean supportedMetadata() {
        // False matches the two metadata accessors below, which always throw, so callers should
        // check this before calling them.
        return false;
    }

    @Override
    public SnapTableMetadataManager getSnapTableMetadataManager() {
        // Polars data lake schema can't support get getSnapTableMetadataManager :P
        throw new UnsupportedOperationException("Polars data lake schema can't support get getSnapTableMetadataManager");
    }

    @Override
    public boolean shouldGc() {
        // never gc
        return false;
    }

    @Override
    public void close() throws IOException {
        closer.close();
    }
}
