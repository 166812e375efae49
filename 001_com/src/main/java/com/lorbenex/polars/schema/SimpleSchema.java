/*
 * Assembles a schema from a shared SchemaResource (meta store, path system, virtual file system,
 * united block storage) plus table metadata, DDL/DML support and three GC recorders, each GC
 * recorder registered with the inherited closer. The static create overloads first load the
 * TableMetaManager persisted at the schema's table-manager meta path, or build an empty one, and
 * differ only in how much of the storage layer they construct and own. Storage for VIRTUAL tables
 * comes from VirtualStorageFactory, which picks a storage format by the version stored in the
 * table's data meta. Export writes the table gallery as meta and then hands the latest snapshot to
 * the storage manager on a child context. Import reads that meta back, renames the snapshots to
 * the target identifier, registers them, and only then runs the storage import.
 */
package com.lorbenex.polars.schema;

import com.lorbenex.polars.core.DDLSupport;
import com.lorbenex.polars.core.DMLSupport;
import com.lorbenex.polars.core.PersistUtils;
import com.lorbenex.polars.core.SchemaResource;
import com.lorbenex.polars.core.SchemaXPathSystem;
import com.lorbenex.polars.core.SimpleSchemaDDL;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.SpacePathSystem;
import com.lorbenex.polars.core.TSResource;
import com.lorbenex.polars.core.Table;
import com.lorbenex.polars.core.TableDML;
import com.lorbenex.polars.core.TableGallery;
import com.lorbenex.polars.core.TableMetaManager;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.core.gc.DictionaryGCRecorder;
import com.lorbenex.polars.core.gc.SimpleDictionaryGCRecorder;
import com.lorbenex.polars.core.gc.SimpleTableGCBlockRecorder;
import com.lorbenex.polars.core.gc.TableGCBlockRecorder;
import com.lorbenex.polars.core.gc.index.IndexGCRecorder;
import com.lorbenex.polars.core.gc.index.SimpleIndexGCRecorder;
import com.lorbenex.polars.core.meta.SnapTableMetadataManager;
import com.lorbenex.polars.core.vfs.VirtualFileSystem;
import com.lorbenex.polars.dic.TableSpaceDictionaryCenter;
import com.lorbenex.polars.index.TableSpaceIndexCenter;
import com.lorbenex.polars.io.Storage;
import com.lorbenex.polars.io.StorageType;
import com.lorbenex.polars.metadata.MetadataStorageManagerException;
import com.lorbenex.polars.model.TableMetaSourceManager;
import com.lorbenex.polars.report.common.base.Function;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.AbstractIterator;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.spi.sun.ExportContext;
import com.lorbenex.polars.spi.sun.ImportContext;
import com.lorbenex.polars.spi.sun.ParameterManager;
import com.lorbenex.polars.spi.sun.SimpleParameterManager;
import com.lorbenex.polars.storage.SafeStorageIOService;
import com.lorbenex.polars.storage.SpaceStorageManager;
import com.lorbenex.polars.storage.StorageIOService;
import com.lorbenex.polars.storage.VirtualFileStorage;
import com.lorbenex.polars.storage.free.FreeStorage;
import com.lorbenex.polars.sun.SunTools;
import com.lorbenex.polars.tools.SnapTableIdentity;
import com.lorbenex.polars.tools.TableIdentity;
import com.lorbenex.polars.ubs.UnitedBlockStorage;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.checkerframework.checker.nullness.qual.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleSchema extends DefaultSchema {

    /**
     * Meta key shared by executeExport and executeImport; an archive written under one spelling
     * can only be read back under the same one.
     */
    public static final String EXP_IMP_TABLE_GALLERY_META_KRY = "tableGalley";
    /**
     * Name of the child context that carries the storage manager's part of an export; import fails
     * its precondition if this child is absent.
     */
    public static final String EXP_IMP_LOCAL_STORAGE_CHILD = "localStorage";
    public static final String TYPE = "SimpleSchema";
    public static final String TYPE_UUID = "240a8a3a-8e8c-4a0e-b4fd-d7cbd6668170";
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleSchema.class);
    private final DDLSupport ddlSupport;
    private final DMLSupport dmlSupport;
    private final TableGCBlockRecorder tableGCBlockRecorder;
    private final DictionaryGCRecorder dictionaryGCRecorder;
    private final IndexGCRecorder indexGCRecorder;
    /**
     * Assigned once in the constructor; the same manager instance backs every TableMetaWrapper
     * returned by getTableManager.
     */
    private TableMetaManager tableMetaManager;
    private SnapTableMetadataManager snapTableMetadataManager;
    private VirtualStorageFactory storageFactory;

    public SimpleSchema(
            SpaceStorageManager spaceStorageManager,
            StorageIOService storageIOService,
            TableMetaManager tableMetaManager,
            SchemaIdentity schemaIdentity,
            SchemaResource schemaResource,
            DDLSupport ddlSupport,
            DMLSupport dmlSupport,
            SchemaDescription schemaDescription,
            SnapTableMetadataManager snapTableMetadataManager,
            TableSpaceDictionaryCenter dictionaryCenter,
            TableSpaceIndexCenter indexCenter) {
        super(schemaIdentity, spaceStorageManager, storageIOService, schemaResource, schemaDescription);
        this.tableMetaManager = tableMetaManager;
        // The passed manager is mutated to carry this schema's identity, so it should not be
        // shared with another schema.
        this.tableMetaManager.setSchemaIdentity(schemaIdentity);
        this.ddlSupport = ddlSupport;
        this.dmlSupport = dmlSupport;
        // All three GC recorders read and write through the same meta store and path system, and
        // registering each with closer ties its lifetime to the schema.
        this.tableGCBlockRecorder = new SimpleTableGCBlockRecorder(schemaResource.getMetaStore(),
                schemaResource.getSpacePathSystem());
        this.closer.register(tableGCBlockRecorder);
        this.dictionaryGCRecorder = new SimpleDictionaryGCRecorder(
                schemaResource.getMetaStore(),
                schemaResource.getSpacePathSystem(),
                dictionaryCenter);
        this.closer.register(dictionaryGCRecorder);
        this.indexGCRecorder = new SimpleIndexGCRecorder(
                schemaResource.getMetaStore(),
                schemaResource.getSpacePathSystem(),
                indexCenter
        );
        this.closer.register(indexGCRecorder);
        // Captures the schema resources once; every later storage creation through
        // getStorageCreatorManager reuses these four objects.
        this.storageFactory = new VirtualStorageFactory(schemaResource.getMetaStore(), schemaResource.getSpacePathSystem(),
                schemaResource.getVirtualFileSystem(), schemaResource.getUnitedBlockStorage());
        this.snapTableMetadataManager = snapTableMetadataManager;

    }

    /**
     * Builds a schema that owns its own SpaceStorageManager and SafeStorageIOService; the storage
     * manager resolves schemas through an InnerSchemaProvider that only ever answers with this new
     * schema.
     */
    public static SimpleSchema create(SchemaIdentity schemaIdentity,
                                      SchemaResource schemaResource,
                                      SchemaDescription schemaDescription,
                                      SnapTableMetadataManager snapTableMetadataManager,
                                      TableSpaceDictionaryCenter dictionaryCenter,
                                      TableSpaceIndexCenter indexCenter) {
        SchemaXPathSystem schemaXPathSystem = schemaResource.getSpacePathSystem();
        try {
            // The provider has to exist before the storage manager is built, but it can only point
            // at the schema afterwards, so setInner at the end closes the loop; apply reads the
            // inner schema's identity, so it must not be queried before setInner runs.
            InnerSchemaProvider schemaProvider = new InnerSchemaProvider();
            SpaceStorageManager spaceStorageManager = new SpaceStorageManager(
                    schemaIdentity.getSchemaName() + "_inner_storage_manager"
                    , schemaXPathSystem, schemaProvider);
            SafeStorageIOService storageService = new SafeStorageIOService(spaceStorageManager);
            // If readStore finds nothing, an empty Builder with a fresh map produces a new
            // manager; a MetadataStorageManagerException from either path becomes an
            // IllegalStateException below.
            SimpleSchema simpleSchema = new SimpleSchema(spaceStorageManager, storageService,
                    TableMetaManager.readStore(schemaXPathSystem.getSchemaTableManagerMeta(),
                            schemaResource.getMetaStore()).orElse(new TableMetaManager.Builder(schemaIdentity, new HashMap<>())).build(schemaResource),
                    schemaIdentity,
                    schemaResource,
                    new SimpleSchemaDDL(schemaIdentity),
                    new TableDML(),
                    schemaDescription,
                    snapTableMetadataManager,
                    dictionaryCenter,
                    indexCenter
            );
            // Only the IO service created here is registered for closing; the SpaceStorageManager
            // is not added to closer in this method.
            simpleSchema.closer.register(storageService);
            schemaProvider.setInner(simpleSchema);
            return simpleSchema;
        } catch (MetadataStorageManagerException e) {
            throw new IllegalStateException(String.format("Create schema:[%s] got error", schemaDescription), e);
        }
    }

    /**
     * Same as the first overload, but the caller supplies the SpaceStorageManager and keeps its
     * ownership; only the IO service built here is closed with the schema.
     */
    public static SimpleSchema create(SpaceStorageManager spaceStorageManager,
                                      SchemaIdentity schemaIdentity,
                                      SchemaResource schemaResource,
                                      SchemaDescription schemaDescription,
                                      SnapTableMetadataManager snapTableMetadataManager,
                                      TableSpaceDictionaryCenter dictionaryCenter,
                                      TableSpaceIndexCenter indexCenter) {
        SchemaXPathSystem schemaXPathSystem = schemaResource.getSpacePathSystem();
        try {
            SafeStorageIOService storageService = new SafeStorageIOService(spaceStorageManager);
            SimpleSchema simpleSchema = new SimpleSchema(spaceStorageManager, storageService,
                    TableMetaManager.readStore(schemaXPathSystem.getSchemaTableManagerMeta(),
                            schemaResource.getMetaStore()).orElse(new TableMetaManager.Builder(schemaIdentity, new HashMap<>())).build(schemaResource),
                    schemaIdentity,
                    schemaResource,
                    new SimpleSchemaDDL(schemaIdentity),
                    new TableDML(),
                    schemaDescription,
                    snapTableMetadataManager,
                    dictionaryCenter,
                    indexCenter);
            simpleSchema.closer.register(storageService);
            return simpleSchema;
        } catch (MetadataStorageManagerException e) {
            throw new IllegalStateException(String.format("Create schema:[%s] got error", schemaDescription), e);
        }
    }

    /**
     * Variant where the caller supplies both the storage manager and the IO service, so nothing
     * extra is registered with closer.
     */
    public static SimpleSchema create(SpaceStorageManager spaceStorageManager,
                                      StorageIOService storageIOService,
                                      SchemaIdentity schemaIdentity,
                                      SchemaResource schemaResource,
                                      SchemaDescription schemaDescription,
                                      SnapTableMetadataManager snapTableMetadataManager,
                                      TableSpaceDictionaryCenter dictionaryCenter,
                                      TableSpaceIndexCenter indexCenter) {
        SchemaXPathSystem schemaXPathSystem = schemaResource.getSpacePathSystem();
        try {
            return new SimpleSchema(spaceStorageManager, storageIOService,
                    TableMetaManager.readStore(schemaXPathSystem.getSchemaTableManagerMeta(),
                            schemaResource.getMetaStore()).orElse(new TableMetaManager.Builder(schemaIdentity, new HashMap<>())).build(schemaResource),
                    schemaIdentity,
                    schemaResource,
                    new SimpleSchemaDDL(schemaIdentity),
                    new TableDML(),
                    schemaDescription,
                    snapTableMetadataManager,
                    dictionaryCenter,
                    indexCenter);
        } catch (MetadataStorageManagerException e) {
            throw new IllegalStateException(String.format("Create schema:[%s] got error", schemaDescription), e);
        }
    }

    /**
     * Returns a new creator on each call; only tables whose storage type is VIRTUAL get storage,
     * every other type yields an empty Optional, and an IOException from the factory is logged and
     * rethrown unchecked.
     */
    @Override
    public StorageCreatorManager getStorageCreatorManager() {
        return new StorageCreatorManager() {
            @Override
            public Optional<Storage> create(SnapTable table) {
                try {
                    if (table.storageType == StorageType.VIRTUAL) {
                        return Optional.ofNullable(storageFactory.create(table));
                    }
                    return Optional.empty();
                } catch (IOException e) {
                    LOGGER.error("Create table:[{}] got error", SnapTableIdentity.create(table), e);
                    throw new IllegalStateException(String.format("Create table:[%s] got error", SnapTableIdentity.create(table)), e);
                }
            }
        };
    }

    @Override
    public SchemaTypeIdentity getSchemaType() {
        return SchemaTypeIdentity.SIMPLE_SCHEMA_TYPE;
    }

    @Override
    public SchemaTableManager getTableManager() {
        // A fresh wrapper each call, but all wrappers delegate to the same TableMetaManager, so
        // changes through one are seen by the others.
        return new TableMetaWrapper(this.tableMetaManager);
    }

    @Override
    public DDLSupport getDDL() {
        return ddlSupport;
    }

    @Override
    public DMLSupport getDML() {
        return dmlSupport;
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
    public TableMetaSourceManager getTableMetaSourceManager() {
        return tableMetaManager.getTableMetaSourceManager();
    }

    @Override
    public boolean supportedMetadata() {
        return true;
    }

    @Override
    public SnapTableMetadataManager getSnapTableMetadataManager() {
        return snapTableMetadataManager;
    }

    @Override
    public TableGCBlockRecorder getTableGCBlockRecorder() {
        return tableGCBlockRecorder;
    }

    @Override
    public DictionaryGCRecorder getDictionaryGCRecorder() {
        return dictionaryGCRecorder;
    }

    @Override
    public IndexGCRecorder getIndexGCRecorder() {
        return indexGCRecorder;
    }

    @Override
    public void executeExport(ExportContext context, ParameterManager parameterManager) {
        TableIdentifier tableIdentifier = SunTools.getTableIdentifier(parameterManager);
        Optional<Table> table = getTableManager().getTable(tableIdentifier.getTableName());
        Preconditions.checkArgument(table.isPresent(), "Can't find table : " + tableIdentifier.getTableName());
        try {
            context.putMeta(EXP_IMP_TABLE_GALLERY_META_KRY, table.get().getTableGallery().toByteArray());
        } catch (MetadataStorageManagerException e) {
            LOGGER.error(e.getMessage(), e);
            throw new RuntimeException(e);
        }
        SimpleParameterManager para = new SimpleParameterManager();
        Optional<SnapTable> latestSnapTable = this.getTableManager().getLatestSnapTable(tableIdentifier.getTableName());
        Preconditions.checkArgument(latestSnapTable.isPresent(), "Can't find table : %s", tableIdentifier.getTableName());
        // The storage manager receives its input through these two named parameters, so the keys
        // "snapTable" and "schemaName" must match what it reads.
        para.putParameter("snapTable", latestSnapTable.get());
        para.putParameter("schemaName", tableIdentifier.getSchemaName());
        spaceStorageManager.executeExport(context.createChildContext(EXP_IMP_LOCAL_STORAGE_CHILD), para);
    }

    @Override
    public void executeImport(ImportContext context, ParameterManager parameterManager) {
        TableIdentifier tableIdentifier = SunTools.getTableIdentifier(parameterManager);

        // 恢复TableGalley数据
        Optional<byte[]> tableGalley = context.getMeta(EXP_IMP_TABLE_GALLERY_META_KRY);
        Preconditions.checkArgument(tableGalley.isPresent(), String.format("Don't have meta : %s", EXP_IMP_TABLE_GALLERY_META_KRY));
        TableGallery tableGallery;
        try {
            tableGallery = PersistUtils.deserialize(tableGalley.get(), TableGallery::deserialize);
            // Every snapshot is cloned with tablespace, schema and name replaced by the target
            // identifier, so a table exported as "a" and imported as "b" ends up entirely under
            // "b".
            tableGallery = new TableGallery(tableGallery.getAllTable().stream().map(t -> SnapTable.builder().cloning(t).tablespace(tableIdentifier.getTableSpaceName()).setSchemaName(tableIdentifier.getSchemaName()).name(tableIdentifier.getTableName()).build()).collect(Collectors.toList()));
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
            throw new RuntimeException(e);
        }
        // addTable maps to initialTableManager, so the gallery becomes the table's metadata before
        // any storage data is imported.
        getTableManager().addTable(tableGallery);
        if (!Objects.equals(tableIdentifier.getTableName(), tableGallery.getLatestSnapTable().name)) {
            getTableManager().bindTable(tableIdentifier.getTableName(), TableIdentity.create(tableGallery.getLatestSnapTable().uuid));
        }

        // Checked before the storage step so a missing child context fails before the snapshot
        // lookup and storage import run.
        Preconditions.checkArgument(context.getChildContext(EXP_IMP_LOCAL_STORAGE_CHILD).isPresent(), "Can't find child context");

        SimpleParameterManager para = new SimpleParameterManager();
        // Looked up again after addTable so the storage import works on the snapshot as stored,
        // not on the deserialized copy.
        Optional<SnapTable> latestSnapTable = this.getTableManager().getLatestSnapTable(tableIdentifier.getTableName());
        Preconditions.checkArgument(latestSnapTable.isPresent(), "Can't find table : %s", tableIdentifier.getTableName());
        para.putParameter("snapTable", latestSnapTable.get());
        para.putParameter("schemaName", tableIdentifier.getSchemaName());
        spaceStorageManager.executeImport(context.getChildContext(EXP_IMP_LOCAL_STORAGE_CHILD).get(), para);
    }

    /**
     * Opens or creates the backing storage for one VIRTUAL snapshot table from the schema's meta
     * store, path system, virtual file system and block storage.
     */
    public static class VirtualStorageFactory {
        private final MetaStore metaStore;
        private final SchemaXPathSystem spacePathSystem;
        private final VirtualFileSystem virtualFileSystem;
        private final UnitedBlockStorage unitedBlockStorage;

        public VirtualStorageFactory(MetaStore metaStore, SchemaXPathSystem spacePathSystem, VirtualFileSystem virtualFileSystem, UnitedBlockStorage unitedBlockStorage) {
            this.metaStore = metaStore;
            this.spacePathSystem = spacePathSystem;
            this.virtualFileSystem = virtualFileSystem;
            this.unitedBlockStorage = unitedBlockStorage;
        }

        public Storage create(SnapTable table) throws IOException {
            // The data meta is keyed by the snapshot's uuid, so two snapshots with different uuids
            // never share storage.
            XPath metaPath = spacePathSystem.getTableDataMeta(table.uuid);
            Optional<byte[]> metaData = metaStore.getMetaData(
                    metaPath
            );
            if (metaData.isPresent()) {
                // The version is read from the stored bytes, for example a stored version of 4
                // falls through to the UnsupportedOperationException below.
                long readVersion = PersistUtils.readVersion(metaData.get());
                // versions 1 and 2 are converted from the virtual file storage format, version 3 is free storage
                if (readVersion == 1L || readVersion == 2L) {
                    // Conversion builds a TSResource, which needs the concrete SpacePathSystem;
                    // any other SchemaXPathSystem fails this state check.
                    Preconditions.checkState(spacePathSystem instanceof SpacePathSystem);
                    return VirtualFileStorage.convertStorage(table,
                            TSResource.create(metaStore, (SpacePathSystem) spacePathSystem, virtualFileSystem, unitedBlockStorage),
                            metaData.get());
                } else if (readVersion == 3L) {
                    return FreeStorage.readStorage(TableIdentity.create(table),
                            SchemaResource.create(metaStore, spacePathSystem, virtualFileSystem, unitedBlockStorage), metaData.get());
                } else {
                    throw new UnsupportedOperationException("No virtual storage version:" + readVersion);
                }
            }
            // No data meta yet, so a new free storage is created rather than converted or read.
            return FreeStorage.createStorage(TableIdentity.create(table),
                    SchemaResource.create(metaStore, spacePathSystem, virtualFileSystem, unitedBlockStorage));
        }
    }

    /**
     * Resolves a schema name to the single held schema; the name must match exactly, and any other
     * input yields an empty Optional.
     */
    public static class InnerSchemaProvider implements Function<String, Optional<Schema>> {

        private Schema inner = null;

        public void setInner(Schema inner) {
            this.inner = inner;
        }

        @Override
        public @Nullable Optional<Schema> apply(@Nullable String input) {
            if (Objects.equals(input, inner.getSchemaIdentity().getSchemaName())) {
                return Optional.of(inner);
            }
            return Optional.empty();
        }
    }

    /**
     * Lets callers reach the underlying TableMetaManager through a SchemaTableManager reference.
     */
    public interface TableMetaManagerProvider extends SchemaTableManager {
        public TableMetaManager getTableMetaManager();
    }

    /**
     * Adapts TableMetaManager to SchemaTableManager, turning checked
     * MetadataStorageManagerException from bind, unbind and add into IllegalStateException.
     */
    public static class TableMetaWrapper implements TableMetaManagerProvider {
        private final TableMetaManager tableMetaManager;

        public TableMetaWrapper(TableMetaManager tableMetaManager) {
            this.tableMetaManager = tableMetaManager;
        }

        @Override
        public Optional<Table> getTable(String tableName) {
            return tableMetaManager.getTable(tableName);
        }

        @Override
        public TableMetaManager getTableMetaManager() {
            return this.tableMetaManager;
        }

        @Override
        public Iterator<Table> getTables() {
            return new AbstractIterator<Table>() {
                private final Iterator<String> names = getTableNames();

                @Override
                protected Table computeNext() {
                    while (names.hasNext()) {
                        Optional<Table> table = getTable(names.next());
                        if (table.isPresent()) {
                            return table.get();
                        }
                    }
                    endOfData();
                    return null;
                }
            };
        }

        @Override
        public Optional<Table> getTable(TableIdentity tableIdentity) {
            // Looks a table up by both uuid and name, so a matching name with a different uuid
            // does not have to resolve to the same table.
            return tableMetaManager.getTable(tableIdentity.uuid, tableIdentity.name);
        }

        @Override
        public void unbindTable(String tableName) {
            try {
                tableMetaManager.unbindTable(tableName);
            } catch (MetadataStorageManagerException e) {
                throw new IllegalStateException("Unbind table:" + tableName + " failed", e);
            }
        }

        @Override
        public void bindTable(String tableName, TableIdentity identity) {
            try {
                tableMetaManager.bindTable(tableName, identity.uuid);
            } catch (MetadataStorageManagerException e) {
                throw new IllegalStateException("Bind table:" + tableName + " failed", e);
            }
        }

        @Override
        public Optional<Table> deleteTable(TableIdentity tableIdentity) {
            return Optional.empty();
        }

        @Override
        public Optional<Table> deleteTable(String tableName) {
            return tableMetaManager.deleteTable(tableName);
        }

        @Override
        public void addTable(TableGallery tableGallery) {
            try {
                tableMetaManager.initialTableManager(tableGallery);
            } catch (MetadataStorageManagerException e) {
                throw new IllegalStateException("Add table:" + tableGallery.getLatestSnapTable().name + " failed", e);
            }
        }

        @Override
        public Iterator<String> getTableNames() {
            return tableMetaManager.getAllTableNames().iterator();
        }
    }
}
