/*
 * Exposes a data-lake schema to the engine. The lifecycle calls (init, start, load, unload, drop)
 * each pass the table space identity to one SchemaStatus created at construction. Table listing,
 * DDL, DML and storage creation go to separate lake-specific objects built on each call. The
 * catalogManager given to create feeds both the LakeStorageFactory behind the storage creator and
 * the catalog lookup inside the table manager. Schema resources, table meta sources and snapshot
 * metadata are not offered: those getters throw UnsupportedOperationException, and
 * supportedMetadata reports false.
 */
package com.lorbenex.polars.lake.data.schema;

import com.lorbenex.polars.conf.pdl.PdlConfKey;
import com.lorbenex.polars.conf.pdl.PdlConfig;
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

public class LakeSchema implements Schema {
    private static final Logger LOGGER = LoggerFactory.getLogger(LakeSchema.class);
    public static final String TYPE = "PolarsLakeSchemaType";
    public static final String TYPE_UUID = "8nn2fd78-6nc7-ac59-na88-d9155ann4067";
    /**
     * Set once in the static initializer from TYPE and TYPE_UUID, and returned by getSchemaType
     * for every lake schema.
     */
    public static SchemaTypeIdentity POLARS_LAKE_SCHEMA_TYPE_IDENTITY;
    static {
        POLARS_LAKE_SCHEMA_TYPE_IDENTITY = SchemaTypeIdentity.create(TYPE, TYPE_UUID);
    }
    /**
     * Closed by close(); the objects passed in through the constructor are not closed there.
     */
    protected final Closer closer = Closer.create();
    protected final SchemaStatus schemaStatus;
    protected final SchemaDescription schemaDescription;
    protected final SpaceStorageManager spaceStorageManager;
    protected final CatalogManager catalogManager;
    protected StorageIOService storageService;

    private final LakeStorageFactory storageFactory;
    private final SchemaResource schemaResource;

    /**
     * Reached only through create, which builds the LakeStorageFactory from the same
     * catalogManager it stores here.
     */
    private LakeSchema(SchemaResource schemaResource, SchemaDescription schemaDescription, SpaceStorageManager spaceStorageManager, LakeStorageFactory storageFactory, StorageIOService storageService, CatalogManager catalogManager) {
        // The status is keyed by the description's schema identity, so getSchemaState and
        // getSchemaIdentity describe the same schema.
        this.schemaStatus = new SchemaStatus(schemaDescription.getSchemaIdentity());
        this.schemaResource = schemaResource;
        this.schemaDescription = schemaDescription;
        this.spaceStorageManager = spaceStorageManager;
        this.storageFactory = storageFactory;
        this.storageService = storageService;
        this.catalogManager = catalogManager;
    }

    public static LakeSchema create(SchemaResource schemaResource, SchemaDescription schemaDescription, SpaceStorageManager spaceStorageManager, StorageIOService storageService, CatalogManager catalogManager){
        return new LakeSchema(schemaResource, schemaDescription, spaceStorageManager, new LakeStorageFactory(catalogManager), storageService, catalogManager);
    }

    @Override
    public SchemaResource getSchemaResource() {
        // Always throws; the held schemaResource is used only inside getTableManager, through
        // wrapSchemaMetaResource.
        throw new UnsupportedOperationException();
    }

    @Override
    public SchemaIdentity getSchemaIdentity() {
        return this.schemaDescription.getSchemaIdentity();
    }

    @Override
    public SchemaStatus getSchemaState() {
        return this.schemaStatus;
    }

    @Override
    public void init(SpaceCenter tableSpace) {
        schemaStatus.init(tableSpace.getTableSpaceIdentity());
    }

    @Override
    public void start(SpaceCenter tableSpace) {
        LOGGER.info("Start polars lake schema");
        // The log line is written on every call, but schemaStatus.start runs only while
        // needStart() returns true.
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
        return POLARS_LAKE_SCHEMA_TYPE_IDENTITY;
    }

    @Override
    public SchemaTableManager getTableManager() {
        // Read on each call, so a changed catalog database name takes effect the next time a table
        // manager is requested; a null property falls back to the key's default value.
        String dbName =  PdlConfig.getProperty(PdlConfKey.PDL_CATALOG_DATABASE_NAME.getKey());
        if(dbName == null){
            dbName = PdlConfKey.PDL_CATALOG_DATABASE_NAME.getValue();
        }
        // A new manager is built per call, and the catalog is passed as a lookup function, so
        // catalogs are resolved when tables are listed or read, not here.
        return new LakeSchemaTableManager(schemaDescription, schemaResource.wrapSchemaMetaResource(), dbName, catalogManager::getCatalog);
    }

    @Override
    public DDLSupport getDDL() {
        // Every DDL method of the returned object throws, and a fresh instance is made on each
        // call.
        return new LakeSchemaDDL();
    }

    @Override
    public DMLSupport getDML() {
        // The returned object accepts append-only writes, and a fresh instance is made on each
        // call.
        return new LakeSchemaDML();
    }
    @Override
    public StorageIOService getStorageService() {
        return storageService;
    }

    @Override
    public SpaceStorageManager getSchemaStorage() {
        return spaceStorageManager;
    }

    @Override
    public StorageCreatorManager getStorageCreatorManager() {
        // Any storage type other than DATA_LAKE fails the precondition. A null from the factory ends
        // as an empty Optional, and an IOException is rethrown unchecked so a failure is not taken
        // for no storage.
        return tableDescription -> {
            Preconditions.checkArgument(tableDescription.storageType == StorageType.DATA_LAKE, "Type:[%s]", tableDescription.storageType);
            try {
                return Optional.ofNullable(storageFactory.create(tableDescription));
            } catch (IOException e) {
                LOGGER.error("Create table:[{}] got error", SnapTableIdentity.create(tableDescription), e);
                throw new UncheckedIOException(e);
            }
        };
    }

    @Override
    public SchemaDescription getDescription() {
        return schemaDescription;
    }

    @Override
    public TableMetaSourceManager getTableMetaSourceManager() {
        throw new UnsupportedOperationException("Polars data lake schema can't support get TableMetaSourceManager");
    }

    @Override
    public boolean supportedMetadata() {
        // False here matches getTableMetaSourceManager and getSnapTableMetadataManager, which both
        // throw.
        return false;
    }

    @Override
    public SnapTableMetadataManager getSnapTableMetadataManager() {
        throw new UnsupportedOperationException("Polars data lake schema can't support get getSnapTableMetadataManager");
    }

    @Override
    public boolean shouldGc() {
        return false;
    }

    @Override
    public void close() throws IOException {
        this.closer.close();
    }
}
