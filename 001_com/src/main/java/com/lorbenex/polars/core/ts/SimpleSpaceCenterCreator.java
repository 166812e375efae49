/*
 * Builds and starts a locally hosted SpaceCenter for one table space description. create loads or
 * initialises the space's table metadata. It fills a SpaceAttributeFastTrack, made fresh on each
 * call, with the path system, dictionary and index centers, block storage and a virtual file
 * system provider. It then builds the default schema through createTableSpace and hands everything
 * to TableSpaceCenterFactory. initTableSpace starts the center and, for NORMAL spaces, attaches a
 * schema manager backed by the space's meta store. The fast track is the state shared across these
 * steps, so each setter must run before any step that reads it back.
 */
package com.lorbenex.polars.core.ts;

import com.lorbenex.polars.conf.Configuration;
import com.lorbenex.polars.conf.Keys;
import com.lorbenex.polars.core.DBService;
import com.lorbenex.polars.core.SchemaResource;
import com.lorbenex.polars.core.SimpleSchemaDDL;
import com.lorbenex.polars.core.SpaceAttributeFastTrack;
import com.lorbenex.polars.core.SpacePathSystem;
import com.lorbenex.polars.core.TableDML;
import com.lorbenex.polars.core.TableMetaManager;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.core.XPathSystem;
import com.lorbenex.polars.core.cache.SimpleResultCacheManager;
import com.lorbenex.polars.core.lock.TableDataLockManager;
import com.lorbenex.polars.core.ts.client.LocalTableSpaceClient;
import com.lorbenex.polars.core.ts.client.TableSpaceClient;
import com.lorbenex.polars.core.ts.server.TableSpaceCore;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.core.vfs.VirtualFileSystem;
import com.lorbenex.polars.core.vfs.VirtualFileSystemManager;
import com.lorbenex.polars.dic.TableSpaceDictionaryCenter;
import com.lorbenex.polars.index.TableSpaceIndexCenter;
import com.lorbenex.polars.metadata.MetadataStorageManagerException;
import com.lorbenex.polars.model.SpaceType;
import com.lorbenex.polars.model.TableSpaceDesc;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.schema.SchemaDescription;
import com.lorbenex.polars.schema.SchemaFactory;
import com.lorbenex.polars.schema.SchemaIdentity;
import com.lorbenex.polars.schema.SchemaTypeIdentity;
import com.lorbenex.polars.schema.SimpleSchema;
import com.lorbenex.polars.schema.TableSpaceIdentity;
import com.lorbenex.polars.schema.client.LocalSchemaClient;
import com.lorbenex.polars.schema.service.SchemaManager;
import com.lorbenex.polars.schema.service.SimpleSchemaManagerService;
import com.lorbenex.polars.space.mem.MemoryTrackingManager;
import com.lorbenex.polars.storage.SafeStorageIOService;
import com.lorbenex.polars.storage.SpaceStorageManager;
import com.lorbenex.polars.storage.StorageIOService;
import com.lorbenex.polars.ubs.UnitedBlockStorage;

import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @see TableSpaceCenterFactory
 * @see SpaceCenter
 */
public class SimpleSpaceCenterCreator implements SpaceCenterCreator {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleSpaceCenterCreator.class);
    /**
     * Shared meta store: it backs each fast track, is read for stored table metadata in create,
     * and is handed to every SchemaResource.
     */
    private final MetaStore metaStore;
    private final XPathSystem fileSystem;
    private final TableSpaceCenterFactory factory;
    private final VirtualFileSystemManager virtualFileSystemManager;
    private final TableDataLockManager tableLockManager;
    /**
     * Passed as-is to TableSpaceDictionaryCenter.create for every table space; indexMetaStore
     * plays the same part for TableSpaceIndexCenter.create.
     */
    private final MetaStore dictionaryMetaStore;
    private MetaStore indexMetaStore;
    private final SchemaFactory schemaFactory;
    private final DBService dbService;
    private final UnitedBlockStorage unitedBlockStorage;
    private final MemoryTrackingManager memoryManager;
    private final Configuration configuration;


    public SimpleSpaceCenterCreator(DBService dbService, MetaStore metaStore, XPathSystem fileSystem,
                                    TableSpaceCenterFactory factory, VirtualFileSystemManager virtualFileSystemManager,
                                    TableDataLockManager tableLockManager, MetaStore dictionaryMetaStore, MetaStore indexMetaStore,
                                    SchemaFactory schemaFactory, UnitedBlockStorage unitedBlockStorage,
                                    MemoryTrackingManager memoryManager, Configuration configuration) {
        this.dbService = dbService;
        this.metaStore = metaStore;
        this.fileSystem = fileSystem;
        this.factory = factory;
        this.virtualFileSystemManager = virtualFileSystemManager;
        this.tableLockManager = tableLockManager;
        this.dictionaryMetaStore = dictionaryMetaStore;
        this.indexMetaStore = indexMetaStore;
        this.schemaFactory = schemaFactory;
        this.unitedBlockStorage = unitedBlockStorage;
        this.memoryManager = memoryManager;
        this.configuration = configuration;
    }

    /**
     * A new fast track is made on each create call, so table spaces never share one; only the meta
     * store, schema factory and DB service are common to all of them.
     */
    private SpaceAttributeFastTrack genFastTrack() {
        SpaceAttributeFastTrack fastTrack = new SpaceAttributeFastTrack(metaStore);
        fastTrack.setSchemaFactory(this.schemaFactory);
        fastTrack.setDbService(dbService);
        return fastTrack;
    }

    /**
     * Starts the center before touching the schema manager. For NORMAL, the schema manager
     * metadata is read from, or created in, the space meta store under the fast track's path
     * system, so setPathSystem must already have run. Other types get no schema manager service
     * here.
     */
    private SpaceCenter initTableSpace(SpaceCenter manager, SpaceAttributeFastTrack fastTrack, SpaceType type) {
        manager.start();
        switch (type) {
            case NORMAL:
                SchemaManager.SchemaManagerMeta schemaManagerMeta = null;
                try {
                    schemaManagerMeta = SchemaManager.SchemaManagerMeta.readOrCreate(fastTrack.getSpaceMetaStore(), fastTrack.getPathSystem());
                } catch (IOException e) {
                    // An IOException while reading or creating the metadata is rethrown unchecked,
                    // so create fails for the whole space.
                    throw new IllegalStateException(e);
                }
                SchemaManager schemaManager = SchemaManager.create(manager, fastTrack.getSchemaFactory(), schemaManagerMeta, fastTrack.getSpaceMetaStore(), fastTrack.getPathSystem());
                // Wrapped in a LocalSchemaClient, so schema requests from the center reach the
                // SchemaManager in-process.
                manager.setSchemaManagerService(new SimpleSchemaManagerService(new LocalSchemaClient(schemaManager)));
                break;
            default:
                break;
        }
        return manager;
    }


    @Override
    public SpaceCenter create(TableSpaceDesc tableSpaceDesc) {
        SpaceAttributeFastTrack fastTrack = genFastTrack();
        XPath metaPath = this.fileSystem.getTableSpaceMeta(tableSpaceDesc.uuid);
        TableMetaManager.Builder builder;
        try {
            // readStore yields an Optional; when nothing is stored under the space's meta path, a
            // fresh builder starts from the default schema identity with an empty map. Because
            // orElse evaluates its argument eagerly, the fallback builder is constructed on every
            // call, but it is only used when nothing is stored.
            builder = TableMetaManager
                    .readStore(metaPath, this.metaStore)
                    .orElse(
                            new TableMetaManager.Builder(tableSpaceDesc.getDefaultSchemaIdentity(), new HashMap<>())
                    );
        } catch (MetadataStorageManagerException e) {
            // Metadata storage failures become IllegalStateException, with the description
            // included in the message.
            throw new IllegalStateException("Build table space:" + tableSpaceDesc, e);
        }
        SpacePathSystem spacePathSystem = SpacePathSystem.create(fileSystem, tableSpaceDesc.uuid);
        // Set before the dictionary and index centers are created and before initTableSpace, which
        // reads the path system back from the fast track.
        fastTrack.setPathSystem(spacePathSystem);

        // TableSpace下的字典和索引
        TableSpaceDictionaryCenter dictionaryCenter = TableSpaceDictionaryCenter.create(spacePathSystem, dictionaryMetaStore,
                XPath.get("pdic"), fastTrack.getMetadataManager());
        // createTableSpace later reads both centers back from the fast track, so these setters
        // must run before the center is constructed.
        fastTrack.setDictionaryCenter(dictionaryCenter);
        TableSpaceIndexCenter indexCenter = TableSpaceIndexCenter.create(spacePathSystem, indexMetaStore,
                XPath.get("pindex"), fastTrack.getMetadataManager());
        fastTrack.setIndexCenter(indexCenter);

        VirtualFileSystem virtualFileSystem = virtualFileSystemManager.get(spacePathSystem);
        SchemaResource schemaResource = new SchemaResource(this.metaStore, spacePathSystem, virtualFileSystem, unitedBlockStorage);
        // The builder is built only once the SchemaResource exists, since that resource gathers
        // the meta store, path system, virtual file system and block storage.
        TableMetaManager meta = builder.build(schemaResource);
        // The name is derived from the description: a space named "sales" gets
        // "sales_share_storage". The storage is rooted at the space's file system for its uuid.
        SpaceStorageManager spaceStorage = new SpaceStorageManager(tableSpaceDesc.name + "_share_storage", fileSystem.getSpaceFileSystem(tableSpaceDesc.uuid));
        fastTrack.setVfsProvider(virtualFileSystemManager::get);
        fastTrack.setUnitedBlockStorage(unitedBlockStorage);
        // One StorageIOService instance goes to both the default schema and the center, so both
        // work through the same wrapped spaceStorage.
        StorageIOService storageService = new SafeStorageIOService(spaceStorage);
        // createTableSpace runs first, as an argument, and its client is then passed to the
        // factory, which picks the center type from the description.
        SpaceCenter manager = factory.construct(tableSpaceDesc, createTableSpace(tableSpaceDesc, schemaResource, meta, spaceStorage, fastTrack, storageService), spaceStorage, tableLockManager, memoryManager, fastTrack, storageService);
        // The result cache manager is set on the fast track only when the configuration flag is
        // true; otherwise none is set here. It is set after the center is constructed but before
        // the center is started.
        if (this.configuration.getBoolValue(Keys.RESULT_CACHE_ENABLE)) {
            fastTrack.setResultCacheManager(new SimpleResultCacheManager());
        }
        return initTableSpace(manager, fastTrack, tableSpaceDesc.type);
    }

    /**
     * Expects the fast track to already carry the metadata manager, dictionary center and index
     * center, which it passes into the default schema.
     */
    public TableSpaceClient createTableSpace(TableSpaceDesc tableSpaceDesc, SchemaResource schemaResource, TableMetaManager tableMetaManager,
                                             SpaceStorageManager spaceStorageManager,
                                             SpaceAttributeFastTrack fastTrack,
                                             StorageIOService storageIOService) {
        // The same "default_schema" name is used for the DDL identity and the schema description.
        // The description gets empty properties and a table space identity built from the uuid and
        // name.
        SimpleSchema defaultSchema = new SimpleSchema(spaceStorageManager,
                storageIOService, tableMetaManager,
                tableSpaceDesc.getDefaultSchemaIdentity(),
                schemaResource,
                new SimpleSchemaDDL(SchemaIdentity.create(tableSpaceDesc.uuid, "default_schema")),
                new TableDML(),
                SchemaDescription.create("default_schema", tableSpaceDesc.uuid,
                        SchemaTypeIdentity.create("SimpleSchema", "240a8a3a-8e8c-4a0e-b4fd-d7cbd6668170"),
                        TableSpaceIdentity.create(tableSpaceDesc.uuid, tableSpaceDesc.name),
                        new Properties()),
                fastTrack.getMetadataManager(),
                fastTrack.getDictionaryCenter(), fastTrack.getIndexCenter());
        // The schema is wrapped in a TableSpaceCore and then a LocalTableSpaceClient, giving the
        // center an in-process client.
        return new LocalTableSpaceClient(new TableSpaceCore(tableSpaceDesc.name, tableSpaceDesc.uuid, defaultSchema));
    }
}
