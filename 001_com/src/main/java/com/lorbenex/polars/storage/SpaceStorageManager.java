/*
 * Resolves, caches and exports the Storage behind each table, choosing how to build it from the
 * table's storage type. Storage factories come from a static registry, copied into each manager
 * when it is constructed, plus registrations made on the instance itself. loadTableStorage checks
 * a concurrent cache, then under a lock asks the schema provider for the schema and builds the
 * storage. Export writes the storage metadata, a one-byte flag and the table's on-disk data
 * directory into the context. Import reads that flag and, only when it is 1, rebuilds the storage
 * from the metadata, copies the directory into place and reconstructs it.
 */
package com.lorbenex.polars.storage;

import com.lorbenex.polars.core.PersistUtils;
import com.lorbenex.polars.core.SchemaResource;
import com.lorbenex.polars.core.SchemaXPathSystem;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.SpacePathSystem;
import com.lorbenex.polars.core.TSResource;
import com.lorbenex.polars.core.TableMetaManager;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.core.sys.SystemMemStorage;
import com.lorbenex.polars.core.vfs.VirtualFileSystem;
import com.lorbenex.polars.io.Storage;
import com.lorbenex.polars.io.StorageImports;
import com.lorbenex.polars.io.StorageType;
import com.lorbenex.polars.metadata.MetadataStorageManagerException;
import com.lorbenex.polars.report.common.base.Function;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.schema.Schema;
import com.lorbenex.polars.spi.sun.ExportContext;
import com.lorbenex.polars.spi.sun.ImportContext;
import com.lorbenex.polars.spi.sun.ParameterManager;
import com.lorbenex.polars.spi.sun.SunExport;
import com.lorbenex.polars.spi.sun.SunImport;
import com.lorbenex.polars.storage.free.FreeStorage;
import com.lorbenex.polars.tools.SnapTableIdentity;
import com.lorbenex.polars.tools.TableIdentity;
import com.lorbenex.polars.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpaceStorageManager implements SunExport, SunImport {

    /**
     * Context keys shared by executeExport and executeImport; both sides must use the same strings
     * or import fails its presence checks.
     */
    private static final String EXP_IMP_STORAGE_META_KEY = "storageMetaKey";

    private static final String EXP_IMP_DATA_FILE = "fileDataKey";

    /**
     * Holds a single byte: 1 when storage metadata and data were exported, 0 when export was
     * skipped for an unsupported storage type.
     */
    private static final String EXP_IMP_LOCAL_STORAGE_EXPORT = "isExportLocalStorage";

    private static final Logger LOGGER = LoggerFactory.getLogger(TableMetaManager.class);
    private final SchemaXPathSystem spacePathSystem;
    /**
     * Static and shared by all managers; the constructor copies it, so a type registered here
     * later only reaches managers built afterwards.
     */
    private static final Map<StorageType, SpaceStorageFactory> outerStorageFactory = new ConcurrentHashMap<>();
    /**
     * Cache of built storages keyed by table identity, filled by loadTableStorage so each table's
     * storage is built once per manager.
     */
    private final Map<TableIdentity, Storage> tableIdentityStorage = new ConcurrentHashMap<>();
    /**
     * Guards cache fills in loadTableStorage and the duplicate check in registerSafe.
     */
    private final Lock locker = new ReentrantLock();
    /**
     * Per-instance factories; registerSafe writes them under the lock, while register and
     * unregister write them directly.
     */
    private final Map<StorageType, SpaceStorageFactory> factories = new HashMap<>();
    private final String name;
    private Function<String, Optional<Schema>> schemaProvider;

    public SpaceStorageManager(String name, SchemaXPathSystem spacePathSystem, Function<String, Optional<Schema>> schemaProvider) {
        this.spacePathSystem = spacePathSystem;
        // Outer factories are copied before the schema provider is set; a same-type factory
        // registered on the instance later replaces the copied one.
        outerStorageFactory.forEach(this::register);
        this.schemaProvider = schemaProvider;
        this.name = name;
    }

    /**
     * Leaves the schema provider null, so setSchemaProvider must be called before loadTableStorage
     * or executeImport, which both apply it.
     */
    public SpaceStorageManager(String name, SchemaXPathSystem spacePathSystem) {
        this(name, spacePathSystem, null);
    }

    /**
     * Removing a type here leaves managers that already copied it unchanged.
     */
    public static void outerUnregister(StorageType type) {
        outerStorageFactory.remove(type);
    }

    public static void outerRegister(StorageType type, SpaceStorageFactory factory) {
        LOGGER.info("SpaceStorage outer register : type : {}    factory : {}", type.toString(), factory.toString());
        outerStorageFactory.put(type, factory);
    }

    /**
     * BINARY is always rejected and SYS gets an in-memory storage; for any other type the schema's
     * own storage creator is tried first, and the registered factory is used only when that
     * creator returns empty.
     */
    private Storage buildTableStorage(Schema schema, SnapTable snapTable) throws IOException {
        switch (snapTable.storageType) {
            case BINARY:
                throw new UnsupportedStorageTypeException(StorageType.BINARY);
            case SYS:
                return new SystemMemStorage(snapTable);
            default:
                Optional<Storage> storage = schema.getStorageCreatorManager().create(snapTable);
                if (!storage.isPresent()) {
                    SpaceStorageFactory spaceStorageFactory = factories.get(snapTable.storageType);
                    // No factory for the type raises UnsupportedStorageTypeException, the same
                    // exception executeExport catches to skip a table.
                    if (spaceStorageFactory == null) {
                        throw new UnsupportedStorageTypeException(snapTable.storageType);
                    }
                    // The schema description's properties become the factory's string options;
                    // entries whose value is null are left out.
                    Properties properties = schema.getDescription().getProperties();
                    Map<String, String> options = new HashMap<>();
                    properties.forEach((key, value) -> {
                        if(value != null){
                            options.put(key.toString(), value.toString());
                        }
                    });
                    return spaceStorageFactory.create(snapTable, options);
                }
                return storage.get();
        }
    }

    public void setSchemaProvider(Function<String, Optional<Schema>> schemaProvider) {
        this.schemaProvider = schemaProvider;
    }

    public void unregister(StorageType type) {
        factories.remove(type);
    }

    /**
     * Unlike register, this refuses a type that is already present, failing the precondition check
     * instead of replacing the existing factory.
     */
    public void registerSafe(StorageType type, SpaceStorageFactory factory) {
        locker.lock();
        try{
            Preconditions.checkArgument(!factories.containsKey(type), String.format("The storage type:[%s] exists", type));
            factories.put(type, factory);
        }finally {
            locker.unlock();
        }
    }

    public void register(StorageType type, SpaceStorageFactory factory) {
        // Replaces any factory already registered for the type.
        factories.put(type, factory);
    }

    /**
     * Double-checked lookup: the lock-free read serves cached storages, and the second read under
     * the lock keeps two threads from building the same table's storage twice.
     */
    public Storage loadTableStorage(String schemaName, SnapTable snapTable) {
        Storage storage = tableIdentityStorage.get(TableIdentity.create(snapTable));
        if(storage != null){
            return storage;
        }
        locker.lock();
        try {
            storage = tableIdentityStorage.get(TableIdentity.create(snapTable));
            if (storage == null) {
                Optional<Schema> optionalSchema = schemaProvider.apply(schemaName);
                // A schema name the provider does not know fails here, naming this manager in the
                // message.
                Preconditions.checkArgument(optionalSchema.isPresent(), "Schema:[%s] not exist in space storage:[%s]", schemaName, name);
                storage = buildTableStorage(optionalSchema.get(), snapTable);
                LOGGER.debug("Load table:[{}],\nstorage info:[{}]",
                        SnapTableIdentity.create(snapTable),
                        storage.toString());
                tableIdentityStorage.put(TableIdentity.create(snapTable), storage);
            }
            return storage;
        } catch (IOException e) {
            // Checked IOException from building is wrapped as IllegalStateException;
            // UnsupportedStorageTypeException is unchecked and passes through unchanged.
            throw new IllegalStateException("Loading table:[" + snapTable.name + "] storage got error", e);
        } finally {
            locker.unlock();
        }
    }

    /**
     * Returns only an already cached storage and never builds one; empty when the table was not
     * loaded yet.
     */
    @SuppressWarnings("unused")
    public Optional<Storage> getLatestTableStorage(SnapTable table) {
        return Optional.ofNullable(tableIdentityStorage.get(TableIdentity.create(table)));
    }

    /**
     * Empties the directory's contents; a failure is logged, not thrown.
     */
    public void delete(Path diskFilePath) {
        try {
            FileUtils.cleanDirectory(diskFilePath);
        } catch (IOException e) {
            LOGGER.error("delete file:{} failed", diskFilePath.toString(), e);
        }
    }

    /**
     * Builds the storage first if it is not cached, then drops all of its data.
     */
    public void delete(String schemaName, SnapTable snapTable) {
        Storage storage = loadTableStorage(schemaName, snapTable);
        storage.deleteTotalDataDirectly();
    }

    @Override
    public void executeExport(ExportContext context, ParameterManager parameterManager) {
        // Both parameters must be present before anything is written to the context.
        Preconditions.checkArgument(parameterManager.getParameterValue("snapTable").isPresent(), "Can't find parameter : snapTable");
        Preconditions.checkArgument(parameterManager.getParameterValue("schemaName").isPresent(), "Can't find parameter : schemaName");
        try {
            SnapTable snapTable = (SnapTable) parameterManager.getParameterValue("snapTable").get();
            Storage storage = loadTableStorage((String) parameterManager.getParameterValue("schemaName").get(), snapTable);
            // The metadata and the flag 1 are written before the data directory is checked, so a
            // missing directory throws after they are already in the context.
            context.putMeta(EXP_IMP_STORAGE_META_KEY, storage.export());
            context.putMeta(EXP_IMP_LOCAL_STORAGE_EXPORT, new byte[]{1});
            // The data directory is found through the path system from the table's uuid, the same
            // path import copies into.
            File file = spacePathSystem.getDiskFilePath(spacePathSystem.getTable(snapTable.uuid)).toFile();
            if (!file.exists()) {
                throw new RuntimeException("Can't find table data file");
            }
            context.putFile(EXP_IMP_DATA_FILE, new File[]{file});
        } catch (UnsupportedStorageTypeException e) {
            LOGGER.info("Storage type is : {}, skip export", e.getStorageType());
            context.putMeta(EXP_IMP_LOCAL_STORAGE_EXPORT, new byte[]{0});
        } catch (MetadataStorageManagerException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    @Override
    public void executeImport(ImportContext context, ParameterManager parameterManager) {
        Preconditions.checkArgument(parameterManager.getParameterValue("snapTable").isPresent(), "Can't find parameter : snapTable");
        Preconditions.checkArgument(parameterManager.getParameterValue("schemaName").isPresent(), "Can't find parameter : schemaName");
        Optional<byte[]> isExportLocalStorage = context.getMeta(EXP_IMP_LOCAL_STORAGE_EXPORT);
        Preconditions.checkArgument(isExportLocalStorage.isPresent(), "Can't find meta key : isExportLocalStorage");
        // The flag must be exactly one byte; only the value 1 triggers import, and any other value
        // skips it silently.
        Preconditions.checkArgument(isExportLocalStorage.get().length == 1, "The length of meta : %s must be 1", EXP_IMP_LOCAL_STORAGE_EXPORT);
        if (isExportLocalStorage.get()[0] == 1) {
            try {
                String schemaName = (String) parameterManager.getParameterValue("schemaName").get();
                SnapTable snapTable = (SnapTable) parameterManager.getParameterValue("snapTable").get();
                Optional<byte[]> storageMeta = context.getMeta(EXP_IMP_STORAGE_META_KEY);
                Preconditions.checkArgument(storageMeta.isPresent(), "Can't find meta : " + EXP_IMP_STORAGE_META_KEY);
                Optional<Schema> schema = schemaProvider.apply(schemaName);
                Preconditions.checkArgument(schema.isPresent(), "Can't schema : " + schemaName);
                // Storage is rebuilt from the exported metadata against the schema's resource
                // rather than loaded through the cache.
                Storage storage = StorageImports.dataImport(storageMeta.get(), snapTable, schema.get().getSchemaResource());
                Optional<File[]> files = context.getFiles(EXP_IMP_DATA_FILE);
                Preconditions.checkArgument(files.isPresent(), "Can't find files by key : " + EXP_IMP_DATA_FILE);
                // Exactly one file is expected, matching the single-element array that export puts
                // under this key.
                Preconditions.checkArgument(files.get().length == 1, "Find files number over expect");
                File destFile = spacePathSystem.getDiskFilePath(spacePathSystem.getTable(snapTable.uuid)).toFile();
                // The exported directory is copied over the table's destination first, so
                // reconstruction runs against data already in place.
                org.apache.commons.io.FileUtils.copyDirectory(files.get()[0], destFile);
                storage.reconstruction();
            } catch (IOException e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }
    }


    /**
     * Picks the storage implementation from the version stored in the table's persisted metadata:
     * no metadata creates a new FreeStorage, versions 1 and 2 convert into a VirtualFileStorage,
     * version 3 reads a FreeStorage back, and any other version is unsupported.
     */
    public static class VirtualStorageFactory implements SpaceStorageFactory {

        private final MetaStore metaStore;
        private final SchemaXPathSystem spacePathSystem;
        private final VirtualFileSystem virtualFileSystem;

        public VirtualStorageFactory(MetaStore metaStore, SchemaXPathSystem spacePathSystem, VirtualFileSystem virtualFileSystem) {
            this.metaStore = metaStore;
            this.spacePathSystem = spacePathSystem;
            this.virtualFileSystem = virtualFileSystem;
        }

        @Override
        public Storage create(SnapTable table, Map<String, String> createOptions) throws IOException {
            XPath metaPath = spacePathSystem.getTableDataMeta(table.uuid);
            Optional<byte[]> metaData = metaStore.getMetaData(metaPath);
            if(metaData.isPresent()){
                long readVersion = PersistUtils.readVersion(metaData.get());
                if(readVersion == 1 || readVersion == 2){
                    // Versions 1 and 2 need a concrete SpacePathSystem because TSResource.create
                    // takes that type; any other path system fails this state check.
                    Preconditions.checkState(spacePathSystem instanceof SpacePathSystem);
                    return VirtualFileStorage.convertStorage(table, TSResource.create(metaStore, (SpacePathSystem) spacePathSystem, virtualFileSystem), metaData.get());
                }else if(readVersion == 3){
                    return FreeStorage.readStorage(
                            TableIdentity.create(table),
                            SchemaResource.create(metaStore, spacePathSystem, virtualFileSystem, null),
                            metaData.get()
                    );
                }else {
                    throw new UnsupportedOperationException("No virtual storage version:" + readVersion);
                }
            }else {
                return FreeStorage.createStorage(
                        TableIdentity.create(table),
                        SchemaResource.create(metaStore, spacePathSystem, virtualFileSystem, null)
                );
            }
        }
    }
}
