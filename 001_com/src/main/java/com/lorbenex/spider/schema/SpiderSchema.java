/*
 * Implements a schema over spider storage, holding its identity, resource, description, table
 * metadata manager, storage manager, I/O service and dictionary manager. create reads any stored
 * TableMetaManager builder from the meta store and falls back to an empty one. It then constructs
 * the schema and registers the storage service with its Closer. init, start, load and unload pass
 * the table space identity to SchemaStatus, while getTableManager, getDDL and getDML build new
 * helper objects on each call. Table storage comes from a lambda that accepts only SPIDER tables
 * and delegates to a SpiderStorageFactory built from the description's properties.
 */
package com.lorbenex.spider.schema;

import com.lorbenex.polars.core.DDLSupport;
import com.lorbenex.polars.core.DMLSupport;
import com.lorbenex.polars.core.SchemaResource;
import com.lorbenex.polars.core.SchemaXPathSystem;
import com.lorbenex.polars.core.TableMetaManager;
import com.lorbenex.polars.core.meta.SnapTableMetadataManager;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.dic.DictionaryManager;
import com.lorbenex.polars.io.StorageType;
import com.lorbenex.polars.metadata.MetadataStorageManagerException;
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
import com.lorbenex.spider.SpiderStorageFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 单机版的Schema实现，提供了必须的功能组件，TableMetaManager,SpaceStorageManager
 */
public class SpiderSchema implements Schema {
    public static final String TYPE = "SpiderSchemaType";
    public static final String TYPE_UUID = "7ee1fd67-5ec6-ac48-ea77-d8044aee3956";
    private static final Logger LOGGER = LoggerFactory.getLogger(SpiderSchema.class);
    /**
     * Built from TYPE and TYPE_UUID, and returned by getSchemaType for every instance.
     */
    public static SchemaTypeIdentity SPIDER_SCHEMA_TYPE_IDENTITY = SchemaTypeIdentity.create(TYPE, TYPE_UUID);

    protected final SchemaStatus schemaStatus;
    protected final SchemaIdentity schemaIdentity;
    protected final Closer closer = Closer.create();
    /**
     * 当前Schema的资源
     */
    protected final SchemaResource schemaResource;
    /**
     * 当前Schema的描述
     */
    protected final SchemaDescription schemaDescription;

    /**
     * 当前schema的存储管理器
     */
    protected SpaceStorageManager spaceStorageManager;
    protected StorageIOService storageService;
    private TableMetaManager tableMetaManager;

    private SpiderStorageFactory storageFactory;
    private final DictionaryManager dictionaryManager;

    public SpiderSchema(SchemaIdentity schemaIdentity,
                        SchemaResource schemaResource,
                        SchemaDescription schemaDescription,
                        TableMetaManager tableMetaManager,
                        SpaceStorageManager spaceStorageManager,
                        StorageIOService storageService,
                        DictionaryManager dictionaryManager) {
        // Each schema gets its own SchemaStatus, which the lifecycle methods and close act on.
        this.schemaStatus = new SchemaStatus(schemaIdentity);
        this.schemaIdentity = schemaIdentity;
        this.schemaResource = schemaResource;
        this.schemaDescription = schemaDescription;

        this.tableMetaManager = tableMetaManager;
        // The passed manager is rebound to this schema's identity, so the caller's instance is
        // changed in place.
        this.tableMetaManager.setSchemaIdentity(schemaIdentity);
        this.storageService = storageService;
        this.spaceStorageManager = spaceStorageManager;
        // Built once from the description's properties and used by the storage creator lambda for
        // every table.
        this.storageFactory = new SpiderStorageFactory(schemaDescription.getProperties());
        this.dictionaryManager = dictionaryManager;
    }

    public static SpiderSchema create(SpaceStorageManager spaceStorageManager,
                                      StorageIOService storageService,
                                      SchemaResource schemaResource,
                                      SchemaDescription schemaDescription,
                                      DictionaryManager dictionaryManager) {
        SchemaXPathSystem schemaXPathSystem = schemaResource.getSpacePathSystem();
        try {
            // readStore looks up the table manager metadata at the schema's path in the meta
            // store. When nothing is stored, a builder with the description's identity and an
            // empty map is used instead, so a new schema starts with no tables.
            TableMetaManager.Builder tableMetaManagerBuilder = TableMetaManager.readStore(schemaXPathSystem.getSchemaTableManagerMeta(), schemaResource.getMetaStore())
                    .orElse(new TableMetaManager.Builder(schemaDescription.getSchemaIdentity(), new HashMap<>()));
            SpiderSchema simpleSchema = new SpiderSchema(schemaDescription.getSchemaIdentity(), schemaResource, schemaDescription,
                    tableMetaManagerBuilder.build(schemaResource), spaceStorageManager, storageService, dictionaryManager);
            // Registered so that closing the Closer also closes the storage service.
            simpleSchema.closer.register(storageService);
            return simpleSchema;
        } catch (MetadataStorageManagerException e) {
            // A failure from the metadata store surfaces as IllegalStateException, with the
            // description in the message and the cause kept.
            throw new IllegalStateException(String.format("Create schema:[%s] got error", schemaDescription), e);
        }
    }


    @Override
    public SchemaResource getSchemaResource() {
        return schemaResource;
    }

    @Override
    public SchemaIdentity getSchemaIdentity() {
        return this.schemaIdentity;
    }

    @Override
    public SchemaStatus getSchemaState() {
        return this.schemaStatus;
    }

    @Override
    public void init(SpaceCenter tableSpace) {
        this.schemaStatus.init(tableSpace.getTableSpaceIdentity());
    }

    @Override
    public void start(SpaceCenter tableSpace) {
        LOGGER.info("start spider schema");

        // The start is forwarded to the status only when needStart reports it is required;
        // otherwise the call only logs.
        if (this.schemaStatus.needStart()) {
            this.schemaStatus.start(tableSpace.getTableSpaceIdentity());
        }
    }


    @Override
    public void load(SpaceCenter tableSpace) {
        this.schemaStatus.load(tableSpace.getTableSpaceIdentity());
    }

    @Override
    public void unload(SpaceCenter tableSpace) {
        this.schemaStatus.unload(tableSpace.getTableSpaceIdentity());
    }

    @Override
    public void drop(SpaceCenter tableSpace) {
        LOGGER.info("drop spider schema");

    }

    @Override
    public SchemaTypeIdentity getSchemaType() {
        return SPIDER_SCHEMA_TYPE_IDENTITY;
    }

    @Override
    public SchemaTableManager getTableManager() {
        // A new table manager is built on every call, and nothing is cached between calls.
        return new SpiderSchemaTableManager(schemaDescription, schemaResource.wrapSchemaMetaResource());
    }

    @Override
    public DDLSupport getDDL() {
        return new SpiderDDLSupport();
    }

    @Override
    public DMLSupport getDML() {
        return new SpiderTableDML();
    }


    @Override
    public StorageIOService getStorageService() {
        return this.storageService;
    }

    @Override
    public SpaceStorageManager getSchemaStorage() {
        return this.spaceStorageManager;
    }


    @Override
    public StorageCreatorManager getStorageCreatorManager() {
        return table -> {
            // A table of any other storage type fails this precondition, with a message naming its
            // type.
            Preconditions.checkArgument(table.storageType == StorageType.SPIDER, "Type:[%s]", table.storageType);
            try {
                // A null from the factory becomes an empty Optional instead of an error.
                return Optional.ofNullable(storageFactory.create(table));
            } catch (IOException e) {
                // The failure is logged with the table identity and rethrown unchecked, keeping
                // the cause.
                LOGGER.error("Create table:[{}] got error", SnapTableIdentity.create(table), e);
                throw new IllegalStateException(String.format("Create table:[%s] got error", SnapTableIdentity.create(table)), e);
            }
        };
    }


    @Override
    public SchemaDescription getDescription() {
        return schemaDescription;
    }

    @Override
    public TableMetaSourceManager getTableMetaSourceManager() {
        // Table meta sources and snapshot-table metadata are not available from this schema, and
        // both getters throw.
        throw new UnsupportedOperationException("getTableMetaSourceManager");
    }

    @Override
    public SnapTableMetadataManager getSnapTableMetadataManager() {
        throw new UnsupportedOperationException("getSnapTableMetadataManager");
    }

    @Override
    public void close() throws IOException {
        schemaStatus.close();
    }
}
