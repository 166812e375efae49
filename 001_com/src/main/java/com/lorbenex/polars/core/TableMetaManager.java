/*
 * Keeps the per-schema registry of tables: a name-to-uuid map split into hash buckets stored in
 * the metadata store, plus an in-memory cache of loaded Table objects keyed by uuid. readOrCreate
 * reads an optional legacy blob into a Builder, and Builder.build upgrades the store to bucket
 * mode when the switch key is missing, reads the bucket map through autoRead and injects it.
 * Lookups resolve a name to a uuid and then load the table lazily through getTable, which caches
 * it. Bind, unbind and delete change the map under one shared ReentrantLock, and each change
 * rewrites the touched bucket and the item count right away. The name map is null until injectMeta
 * runs, so it must be injected before any lookup.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.io.ByteUtils;
import com.lorbenex.polars.metadata.MetadataStorageManagerException;
import com.lorbenex.polars.model.TableAlreadyExistsException;
import com.lorbenex.polars.model.TableMetaSourceManager;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.report.common.collect.Iterators;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.schema.SchemaIdentity;
import com.lorbenex.polars.utils.ExtendedDataInputStream;
import com.lorbenex.polars.utils.ExtendedDataOutputStream;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.annotation.concurrent.NotThreadSafe;
import javax.annotation.concurrent.ThreadSafe;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The table manager provide the management of tables in a Schema.
 *
 */
@ThreadSafe
public class TableMetaManager {
    /**
     * Mutable static read by Builder.build and the two-argument autoRead as the expected bucket
     * id. If it differs from the id stored for a schema, autoRead reshuffles the names into a new
     * bucket set under this id, so changing it affects every later build.
     */
    public static String BUCKET_ID = "bucket_id_v1";
    public static final String BUCKET_ID_DEFAULT_VALUE = "bucket_id_v1";
    public static final int BUCKET_SIZE_DEFAULT_VALUE = 1024;
    /**
     * Mutable static used as the bucket count when a map is created or reshuffled. If the stored
     * id differs from BUCKET_ID while the stored size equals this value, autoRead throws instead
     * of reshuffling.
     */
    public static int BUCKET_SIZE_DEFAULT = BUCKET_SIZE_DEFAULT_VALUE;
    private static final Logger LOGGER = LoggerFactory.getLogger(TableMetaManager.class);
    /**
     * Cache of loaded tables, filled by getTable on first load and by persistTableSafe, and
     * emptied per uuid by removeTableUnsafeByUuid. Several names may be bound to one uuid, so one
     * cached Table can serve several names.
     */
    protected final ConcurrentHashMap<String, Table> uuid2Table = new ConcurrentHashMap<>();
    private final SchemaResource.SchemaMetaResource schemaResource;
    /**
     * Guards loading and map changes. It is reentrant because locked methods call other locked
     * methods: deleteTable holds it while checkDeleteSafe, getTable and removeTableUnsafeByUuid
     * take it again.
     */
    private final Lock lock = new ReentrantLock();
    /**
     * The table factory
     */
    private final Function<TableGallery, Table> tableManagerBuilder;
    private final TableMetaSourceManager tableMetaSourceManager;
    /**
     * Stays null until injectMeta is called. Builder.build does this, but a manager made directly
     * through a constructor must be injected before containsTable, getTable(name) or any bind
     * call.
     */
    protected Name2UuidMap name2Uuid;
    /**
     * Every constructor chains to the first one, which overwrites this initial value.
     * setSchemaIdentity can replace it later.
     */
    private SchemaIdentity schemaIdentity = SchemaIdentity.create("empty", "(need to set)");

    /**
     * The table factory captures this schemaResource, so every table loaded through getTable
     * shares the manager's store and path system. The TableMetaSourceManager is built from that
     * same store.
     */
    public TableMetaManager(SchemaIdentity schemaIdentity, SchemaResource.SchemaMetaResource schemaResource) {
        this.schemaResource = schemaResource;
        this.schemaIdentity = schemaIdentity;
        this.tableManagerBuilder = (gallery) -> {
            return Table.create(gallery, schemaResource);
        };

        this.tableMetaSourceManager = TableMetaSourceManager.create(schemaResource.getMetaStore(), schemaResource.getSpacePathSystem());
    }

    public TableMetaManager(SchemaIdentity schemaIdentity, SchemaResource schemaResource) {
        this(schemaIdentity, schemaResource.wrapSchemaMetaResource());
    }

    /**
     * Uses a placeholder identity, which setSchemaIdentity can replace once the real one is known.
     */
    public TableMetaManager(SchemaResource schemaResource) {
        this(SchemaIdentity.create("TableManagerNeedSet", "TableManagerNeedSet"), schemaResource);
    }

    /**
     * Reads the legacy single-blob manager meta at metaPath and decodes it with deserialize. An
     * absent key gives Optional.empty rather than an error, and decode failures are wrapped in
     * MetadataStorageManagerException.
     */
    @Deprecated
    public static Optional<Builder> readStore(XPath metaPath, MetaStore metaStore) throws MetadataStorageManagerException {
        Optional<byte[]> metaData = metaStore.getMetaData(metaPath);
        if (metaData.isPresent()) {
            byte[] data = metaData.get();
            try {
                return Optional.ofNullable(PersistUtils.deserialize(data, TableMetaManager::deserialize));
            } catch (IOException e) {
                throw new MetadataStorageManagerException("Table space:" + metaPath, e);
            }
        } else {
            LOGGER.info("Table manager:{} meta not exist,return a empty builder", metaPath);
            return Optional.empty();
        }
    }

    /**
     * With no legacy blob, an empty builder with the given identity is used. With a blob, the
     * identity read from the blob replaces the argument. build then switches to bucket mode if
     * needed and reads the bucket map.
     */
    public static TableMetaManager readOrCreate(SchemaIdentity schemaIdentity, SchemaResource schemaResource) throws MetadataStorageManagerException {
        return readStore(schemaResource.getSpacePathSystem().getSchemaTableManagerMeta(), schemaResource.getMetaStore()).orElse(new Builder(schemaIdentity, new HashMap<>())).build(schemaResource);
    }

    /**
     * Reads a UTF name, a UTF uuid, a VInt count, then that many UTF name and UTF uuid pairs. A
     * repeated name keeps its last uuid because the pairs go into a HashMap. SchemaIdentity.create
     * takes the uuid first.
     */
    protected static Builder deserialize(ExtendedDataInputStream iin) throws IOException {
        String name = iin.readUTF();
        String uuid = iin.readUTF();
        int size = iin.readVInt();
        Map<String, String> name2uuid = new HashMap<>();

        for (int i = 0; i < size; ++i) {
            name2uuid.put(iin.readUTF(), iin.readUTF());
        }

        return new Builder(SchemaIdentity.create(uuid, name), name2uuid);
    }

    /**
     * Loads the table meta stored at the table path for this uuid. An empty result means the meta
     * key is absent.
     */
    private Optional<TableGallery> readTableGallery(String uuid) throws MetadataStorageManagerException {
        XPath tableMeta = this.schemaResource.getSpacePathSystem().getTableMeta(uuid);
        return TableGallery.readStorage(tableMeta, this.schemaResource.getMetaStore());
    }

    /**
     * Same lookup as readTableGallery but passes true to readStorage. persistTableSafe uses it to
     * check whether a uuid is already on disk.
     */
    private Optional<TableGallery> readTableGalleryQuietly(String uuid) throws MetadataStorageManagerException {
        XPath tableMeta = this.schemaResource.getSpacePathSystem().getTableMeta(uuid);
        return TableGallery.readStorage(tableMeta, this.schemaResource.getMetaStore(), true);
    }

    private String getTableManagerName() {
        return this.schemaIdentity.getSchemaName();
    }

    /**
     * Fails the argument check unless at least one other name is bound to the same uuid. An
     * unbound name also fails, because isUnbindSafe returns false for it.
     */
    private void checkUnbindSafe(String tableName) {
        this.lock.lock();

        try {
            String uuid = this.name2Uuid.get(tableName);
            Preconditions.checkArgument(this.isUnbindSafe(tableName), " Can't unbind table:[%s] directly,at least one table " + "bound to uuid:[%s]", tableName, uuid);
        } finally {
            this.lock.unlock();
        }

    }

    public SchemaResource.SchemaMetaResource getSchemaResource() {
        return this.schemaResource;
    }

    public Name2UuidMap getName2Uuid() {
        return this.name2Uuid;
    }

    public ConcurrentHashMap<String, Table> getUuid2Table() {
        return this.uuid2Table;
    }

    /**
     * Drops names whose table meta is missing. Names are collected first and removed after the
     * scan, and each removal rewrites that name's bucket. The scan loads every bound table that is
     * not yet cached.
     */
    public void checkAndRecover() {
        this.lock.lock();

        try {
            LOGGER.info("Schema:[{}] start to check status", this.schemaIdentity);
            // The iterator walks each bucket's key set in turn. Removal waits until after the loop
            // because each remove rewrites a bucket while this walk is in progress.
            Iterator<String> values = this.name2Uuid.keyIterator();
            List<String> uselessNames = new ArrayList<>();

            while (values.hasNext()) {
                String name = values.next();
                // getTable returns empty both when the meta is absent and when loading hits a
                // store error. The second read below separates the two cases.
                Optional<Table> table = this.getTable(name);
                if (!table.isPresent()) {
                    try {
                        // Only names whose table meta is truly absent are dropped. A store error
                        // keeps the name, so a temporary failure cannot remove a binding.
                        if (!this.readTableGallery(this.name2Uuid.get(name)).isPresent()) {
                            uselessNames.add(name);
                        }
                    } catch (MetadataStorageManagerException e) {
                        LOGGER.error("Schema:[{}] check table:[{}] got error, keep it", this.schemaIdentity, name, e);
                    }
                }
            }

            if (!uselessNames.isEmpty()) {
                LOGGER.info("Schema:[{}] status is inconsistent,try to recover it", this.schemaIdentity);
                LOGGER.error("Schema:[{}] status does not consistent.There table names:{} without corresponding table " + "entities which will be removed", this.schemaIdentity, uselessNames);
                // Each remove decrements the stored item count and persists that name's bucket, so
                // k stale names cost k bucket writes.
                uselessNames.forEach(this.name2Uuid::remove);
            } else {
                LOGGER.info("Schema:[{}] status is correct", this.schemaIdentity);
            }
        } finally {
            this.lock.unlock();
        }

    }

    /**
     * Replaces the map reference without taking the lock. It is meant to run once, before the
     * manager is shared.
     */
    public void injectMeta(Name2UuidMap name2Uuid) {
        this.name2Uuid = name2Uuid;
    }

    public void setSchemaIdentity(SchemaIdentity schemaIdentity) {
        this.schemaIdentity = schemaIdentity;
    }

    public TableMetaSourceManager getTableMetaSourceManager() {
        return this.tableMetaSourceManager;
    }

    /**
     * checkDeleteSafe throws if the name is unbound or shares its uuid with other names. Then the
     * table is loaded if needed, the binding is removed and persisted, and the table's storage is
     * deleted. If the table cannot be loaded, the binding stays and the result is empty.
     * toInnerName returns the name unchanged in this class.
     */
    public Optional<Table> deleteTable(String tableName) {
        tableName = toInnerName(tableName);
        this.lock.lock();

        Optional<Table> result;
        try {
            this.checkDeleteSafe(tableName);
            Optional<Table> table = this.getTable(tableName);
            if (table.isPresent()) {
                // The binding is removed before the table is deleted. If delete() then fails, the
                // name stays unbound and the result is empty.
                this.name2Uuid.remove(tableName);
                LOGGER.info("Schema:[{}] delete table:[{}] successfully", this.schemaIdentity.getSchemaName(), tableName);
                // Deletes by the uuid of the table's latest snapshot, not by the uuid read from
                // the name map.
                result = this.removeTableUnsafeByUuid(table.get().getLatestSnap().uuid, tableName);
                return result;
            }

            result = Optional.empty();
        } finally {
            this.lock.unlock();
        }

        return result;
    }

    /**
     * Collects every name bound to the name's uuid and requires exactly one. For example, with a
     * and b both bound to u1, deleting a fails and lists [a, b], so the alias must be unbound
     * first. An unbound name throws IllegalStateException.
     */
    protected void checkDeleteSafe(String tableName) {
        this.lock.lock();

        try {
            String uuid = this.name2Uuid.get(tableName);
            if (uuid == null) {
                throw new IllegalStateException("Table:[" + tableName + "] not exist");
            } else {
                List<String> dep = new ArrayList<>();

                Iterator<Map.Entry<String, String>> entryIterator = this.name2Uuid.entryIterator();

                while (entryIterator.hasNext()) {
                    Map.Entry<String, String> next = entryIterator.next();
                    if (Objects.equals(uuid, next.getValue())) {
                        dep.add(next.getKey());
                    }
                }


                Preconditions.checkArgument(dep.size() == 1, " Can't delete table:[%s] directly,these tables:%s bound to " + "uuid:[%s]", tableName, dep, uuid);
            }
        } finally {
            this.lock.unlock();
        }

    }

    /**
     * Does no name-binding check of its own. A null uuid gives empty. Otherwise the table is
     * loaded if not cached and delete() is called on it. If delete throws, the error is logged,
     * the cache entry is kept and the result is empty. On success the uuid leaves the cache and
     * the table is returned.
     */
    protected Optional<Table> removeTableUnsafeByUuid(String uuid, String tableInfo) {
        this.lock.lock();

        Optional<Table> result;
        try {
            if (uuid == null) {
                result = Optional.empty();
                return result;
            }

            Optional<Table> table = this.getTable(uuid, tableInfo);
            if (table.isPresent()) {
                try {
                    table.get().delete();
                } catch (Exception e) {
                    LOGGER.error("Delete table:[{}] got error", tableInfo, e);
                    result = Optional.empty();
                    return result;
                }

                this.uuid2Table.remove(uuid);
                return table;
            }

            result = Optional.empty();
        } finally {
            this.lock.unlock();
        }

        return result;
    }

    public SchemaXPathSystem getSpacePathSystem() {
        return this.schemaResource.getSpacePathSystem();
    }

    /**
     * Checks only the name binding, not whether the table meta can actually be loaded.
     */
    public boolean containsTable(String tableName) {
        tableName = toInnerName(tableName);
        return this.name2Uuid.containsKey(tableName);
    }

    /**
     * An unbound name returns empty without taking the lock. A bound name goes through the uuid
     * overload, which may load and cache the table.
     */
    public Optional<Table> getTable(String name) {
        name = toInnerName(name);
        String uuid = this.name2Uuid.get(name);
        return uuid != null ? this.getTable(uuid, name) : Optional.empty();
    }

    /**
     * Identity hook. deleteTable, containsTable and getTable(name) pass names through it, while
     * bindTable, unbindTable and unsafeUnbindTable use names as given.
     */
    public String toInnerName(String name) {
        return name;
    }

    /**
     * Double-checked loading. A lock-free cache read serves hits, and a miss re-checks under the
     * lock so concurrent callers load a given uuid once. nameInfo is used only in log lines.
     * Absent meta or a store error returns empty and caches nothing, so the next call tries again.
     * Null arguments fail the argument check.
     */
    public Optional<Table> getTable(String uuid, String nameInfo) {
        Preconditions.checkArgument(uuid != null);
        Preconditions.checkArgument(nameInfo != null);
        Table table = this.uuid2Table.get(uuid);
        if (table == null) {
            this.lock.lock();

            try {
                // Re-read under the lock: another thread may have loaded this uuid between the
                // first read and acquiring the lock.
                table = this.uuid2Table.get(uuid);
                if (table == null) {
                    LOGGER.info("Schema:[{}] try to load table:[{}({})]", this.schemaIdentity.getSchemaName(), nameInfo, uuid);
                    Optional<TableGallery> optional = this.readTableGallery(uuid);
                    if (optional.isPresent()) {
                        table = this.tableManagerBuilder.apply(optional.get());
                        table.initial();
                        // The table goes into the cache only after initial() returns, so lock-free
                        // readers on the first check see only initialised tables.
                        this.uuid2Table.put(uuid, table);
                        LOGGER.info("Schema:[{}] loaded table:[{}({})] successfully", this.schemaIdentity.getSchemaName(), nameInfo, uuid);
                    } else {
                        LOGGER.error("The table:" + nameInfo + " in Schema:" + this.schemaIdentity.getSchemaName() + " try to load table meta failed,it's uuid is:" + uuid);
                        return Optional.empty();
                    }
                }
            } catch (MetadataStorageManagerException e) {
                LOGGER.error("table:{} in Schema:{} try to load meta failed,it's uuid is:{}", nameInfo, this.schemaIdentity, uuid, e);
                return Optional.empty();
            } finally {
                this.lock.unlock();
            }
        }

        return Optional.of(table);
    }

    /**
     * Built from one pass over every bucket's keys. It holds names only and does not load any
     * table.
     */
    public Set<String> getAllTableNames() {
        return ImmutableSet.copyOf(name2Uuid.keyIterator());
    }

    public void close() {

    }

    /**
     * Persists and caches the table without binding any name, so it is reachable only by uuid
     * until bindTable is called. The getTable call finds the table already in the cache, and its
     * result is ignored.
     */
    public void registerTable(Table table) throws MetadataStorageManagerException {
        this.persistTableSafe(table);
        this.getTable(table.getLatestSnap().uuid, table.getLatestSnap().name);
    }

    /**
     * Refuses a uuid already bound to some name, checking once without the lock and again under
     * it. It also refuses one whose meta is already readable from the store. Otherwise the table
     * persists itself and is cached. A registered but unbound uuid is not in the name map, so only
     * the store probe catches a second registration. containsValue scans every bucket.
     */
    public void persistTableSafe(Table table) throws MetadataStorageManagerException {
        String uuid = table.getTableGallery().getUuid();
        if (!this.name2Uuid.containsValue(uuid)) {
            this.lock.lock();

            try {
                if (this.name2Uuid.containsValue(uuid)) {
                    throw new IllegalStateException("Skip register table:[" + table.getLatestSnap().name + "],uuid:[" + table.getLatestSnap().uuid + "]" + "it exists in Schema:[" + this.schemaIdentity + "]");
                }

                Optional<TableGallery> tableGallery = this.readTableGalleryQuietly(uuid);
                if (tableGallery.isPresent()) {
                    throw new IllegalStateException("Skip registering table:[" + table.getLatestSnap().name + "],uuid:[" + table.getLatestSnap().uuid + "]" + "it exists in Schema:[" + this.schemaIdentity + "]" + " disk");
                }

                table.persist();
                this.uuid2Table.put(uuid, table);
            } finally {
                this.lock.unlock();
            }

        } else {
            throw new IllegalStateException("Skip register table:[" + table.getLatestSnap().name + "] because of the " + "uuid:[" + table.getLatestSnap().uuid + "]" + "it existing in Schema:[" + this.schemaIdentity + "]");
        }
    }

    /**
     * Persists, confirms the table is loadable, then binds its latest snapshot name. If that name
     * is already bound, bindTable throws after the table has been persisted and cached, leaving it
     * unbound.
     */
    protected void registerTableAndBindName(Table table) throws MetadataStorageManagerException {
        this.persistTableSafe(table);
        Optional<Table> optionalTable = this.getTable(table.getLatestSnap().uuid, table.getLatestSnap().name);
        if (!optionalTable.isPresent()) {
            throw new IllegalStateException("Register table:" + table.getLatestSnap().name + " failed");
        } else {
            this.bindTable(table.getLatestSnap().name, table.getLatestSnap().uuid);
        }
    }

    /**
     * The uuid must be loadable, and checking this loads it into the cache with a placeholder name
     * for logging. A name already bound throws MetadataStorageManagerException. A binding made by
     * another thread between that check and the lock is only logged, and the existing uuid is
     * kept. One uuid may be bound under many names.
     */
    public void bindTable(String tableName, String uuid) throws MetadataStorageManagerException {
        Preconditions.checkArgument(tableName != null, "The table name is null");
        Preconditions.checkArgument(uuid != null, "The uuid is null");
        LOGGER.info("try to bind table name:{}  with uuid:{} in Schema:{}", tableName, uuid, this.schemaIdentity);
        Optional<Table> tryBindNoNameInfo = this.getTable(uuid, "tryBindNoNameInfo");
        Preconditions.checkArgument(tryBindNoNameInfo.isPresent(), "The uuid:[%s] not exist", uuid);
        String bindUuid = this.name2Uuid.get(tableName);
        if (bindUuid != null) {
            throw new MetadataStorageManagerException("Table name:" + tableName + " it exists already in Schema:" + this.schemaIdentity + " with uuid:" + bindUuid);
        } else {
            this.lock.lock();

            try {
                if (!this.name2Uuid.containsKey(tableName)) {
                    // The two-argument put persists this name's bucket and the item count before
                    // returning.
                    this.name2Uuid.put(tableName, uuid);
                } else {
                    LOGGER.info("skip bind table name:{} it exists in Schema:{} with uuid:{}", tableName, this.schemaIdentity, this.name2Uuid.get(tableName));
                }

            } finally {
                this.lock.unlock();
            }

        }
    }

    /**
     * Never removes the last name bound to a uuid, because checkUnbindSafe throws in that case.
     * deleteTable or unsafeUnbindTable is needed to drop a sole name. An unbound name only logs a
     * warning.
     */
    public void unbindTable(String tableName) throws MetadataStorageManagerException {
        String bindUuid = this.name2Uuid.get(tableName);
        if (bindUuid != null) {
            this.lock.lock();

            try {
                this.checkUnbindSafe(tableName);
                if (this.name2Uuid.containsKey(tableName)) {
                    this.name2Uuid.remove(tableName);
                } else {
                    LOGGER.info("skip unbind table name:{} it doesn't exists in Schema:{} with uuid:{}", tableName, this.schemaIdentity, this.name2Uuid.get(tableName));
                }

            } finally {
                this.lock.unlock();
            }

        } else {
            LOGGER.warn("skip unbind table name:{} it doesn't exists in Schema:{} with uuid:{}", tableName, this.schemaIdentity, this.name2Uuid.get(tableName));
        }
    }

    /**
     * Skips the alias check, so it can leave a uuid with no names. The table meta and the cache
     * entry remain, and checkAndRecover does not find them because it scans names only.
     */
    public void unsafeUnbindTable(String tableName) throws MetadataStorageManagerException {
        String bindUuid = this.name2Uuid.get(tableName);
        if (bindUuid != null) {
            this.lock.lock();

            try {
                if (this.name2Uuid.containsKey(tableName)) {
                    this.name2Uuid.remove(tableName);
                }
            } finally {
                this.lock.unlock();
            }

        }
    }

    /**
     * True only when the name is bound and at least one other name shares its uuid. For example,
     * with a and b bound to u1 and c alone bound to u2, the result is true for a and false for c.
     * The scan runs without the lock and covers every bucket.
     */
    public boolean isUnbindSafe(String tableName) {
        String uuid = this.name2Uuid.get(tableName);
        if (uuid == null) {
            return false;
        } else {
            List<String> dep = new ArrayList<>();

            Iterator<Map.Entry<String, String>> entryIterator = this.name2Uuid.entryIterator();

            while (entryIterator.hasNext()) {
                Map.Entry<String, String> next = entryIterator.next();
                if (Objects.equals(uuid, next.getValue())) {
                    dep.add(next.getKey());
                }
            }

            return dep.size() > 1;
        }
    }

    /**
     * Builds and initialises a table from the gallery, then registers it and binds its latest
     * snapshot name. A name that already resolves to a loadable table raises
     * TableAlreadyExistsException. A name that is bound but whose meta is missing passes this
     * check and then fails in bindTable. The logged time covers only creation and initial(), not
     * registration.
     */
    public void initialTableManager(TableGallery tableGallery) throws MetadataStorageManagerException {
        long _start = System.currentTimeMillis();
        LOGGER.info("Boot table:[{}.{}]", tableGallery.getLatestSnapTable().schemaName, tableGallery.getLatestSnapTable().name);
        this.lock.lock();

        try {
            Optional<Table> prevTableMeta = this.getTable(tableGallery.getLatestSnapTable().name);
            if (prevTableMeta.isPresent()) {
                LOGGER.info("bootTable {}.{} already exists on this Schema", tableGallery.getLatestSnapTable().schemaName, tableGallery.getLatestSnapTable().name);
                throw new TableAlreadyExistsException("Table " + tableGallery.getLatestSnapTable().name + " already present in Table Manager:[ " + this.getTableManagerName() + "]");
            } else {
                Table table = Table.create(tableGallery, this.schemaResource);
                table.initial();
                LOGGER.info("bootTable {}.{} time {} ms", this.getTableManagerName(), tableGallery.getLatestSnapTable().name, System.currentTimeMillis() - _start);
                this.registerTableAndBindName(table);
            }
        } finally {
            this.lock.unlock();
        }

    }

    public MetaStore getMetaStore() {
        return this.schemaResource.getMetaStore();
    }

    /**
     * Writes name, uuid and a count of zero in the order deserialize reads them, so no name pairs
     * follow. The bindings are held in the bucket keys instead.
     */
    protected void serialize(ExtendedDataOutputStream dout) throws IOException {
        dout.writeUTF(this.schemaIdentity.getSchemaName());
        dout.writeUTF(this.schemaIdentity.uuid);
        dout.writeVInt(0);
    }

    public byte[] toByteArray() throws MetadataStorageManagerException {
        try {
            return PersistUtils.toByteArray(this::serialize);
        } catch (IOException err) {
            throw new MetadataStorageManagerException("Schema:" + this.schemaIdentity, err);
        }
    }

    public void persist() throws MetadataStorageManagerException {
        this.schemaResource.getSpacePathSystem().getSchemaMeta();
    }

    /**
     * Holds an identity and a legacy name map until build turns them into a manager wired to the
     * bucket map.
     */
    public static class Builder {
        private final SchemaIdentity schemaIdentity;
        private final Map<String, String> name2UUID;

        public Builder(SchemaIdentity schemaIdentity, Map<String, String> name2UUID) {
            this.schemaIdentity = schemaIdentity;
            this.name2UUID = name2UUID;
        }

        public Map<String, String> getName2UUID() {
            return this.name2UUID;
        }

        /**
         * Takes the name before the uuid, but passes them to SchemaIdentity.create in uuid, name
         * order, as deserialize does.
         */
        public Builder(String name, String uuid, Map<String, String> name2UUID) {
            this.schemaIdentity = SchemaIdentity.create(uuid, name);
            this.name2UUID = name2UUID;
        }

        /**
         * If the switch key is missing, the legacy map is imported into a new bucket set using
         * BUCKET_ID and BUCKET_SIZE_DEFAULT, and the switch is turned on. Otherwise the legacy map
         * is ignored. autoRead then opens the bucket set, reshuffling if the stored id differs,
         * and the result is injected into the manager. Store errors surface as
         * IllegalStateException.
         */
        public TableMetaManager build(SchemaResource schemaResource) {
            SchemaResource.SchemaMetaResource metaResource = schemaResource.wrapSchemaMetaResource();
            TableMetaManager tableMetaManager = new TableMetaManager(this.schemaIdentity, metaResource);
            LOGGER.info("TableManager:[{}] builder start to build,tables:{}", this.schemaIdentity, this.name2UUID.keySet().toArray(new String[0]));
            if (!Name2UuidMap.getSwitch(metaResource).isPresent()) {
                try {
                    LOGGER.info("The schema table manager:[{}] try to switch to bucket mode", this.schemaIdentity);
                    Name2UuidMap.upgrade(this.name2UUID.entrySet().iterator(), metaResource, this.schemaIdentity, TableMetaManager.BUCKET_ID, TableMetaManager.BUCKET_SIZE_DEFAULT);
                    LOGGER.info("The schema table manager:[{}] switched to bucket mode successfully", this.schemaIdentity);
                } catch (MetadataStorageManagerException e) {
                    throw new IllegalStateException("Upgrade failed,schema:" + this.schemaIdentity, e);
                }
            } else {
                LOGGER.info("The schema table manager:[{}] in bucket mode", this.schemaIdentity);
            }

            // Confirms that upgrade wrote the switch key before autoRead, which throws when the
            // switch is missing.
            Preconditions.checkState(Name2UuidMap.getSwitch(metaResource).isPresent(), "Expect switch to bucket mode, schema:" + this.schemaIdentity);

            try {
                Name2UuidMap name2UuidMap = Name2UuidMap.autoRead(metaResource, this.schemaIdentity, TableMetaManager.BUCKET_ID, TableMetaManager.BUCKET_SIZE_DEFAULT);
                LOGGER.info("The schema table manager:[{}] read name2uuid map successfully.table size:[{}]", this.schemaIdentity, name2UuidMap.getCurrentItemCount());
                tableMetaManager.injectMeta(name2UuidMap);
                return tableMetaManager;
            } catch (MetadataStorageManagerException e) {
                throw new IllegalStateException("open the schema meta:" + this.schemaIdentity, e);
            }
        }
    }

    /**
     * Splits name-to-uuid pairs across bucketSize maps by the name's hash. Each bucket is stored
     * under its own (id, index) key, and the item count, bucket size and active id are stored
     * under separate keys. A single put or remove rewrites only one bucket plus the count.
     * currentItemCount is a plain field, and TableMetaManager calls the mutating methods while
     * holding its lock.
     */
    @NotThreadSafe
    public static class Name2UuidMap {
        protected final Map<String, String>[] name2Uuids;
        protected final int bucketSize;
        protected final SchemaIdentity schemaIdentity;
        protected final SchemaResource.SchemaMetaResource schemaResource;
        protected final String id;
        /**
         * Incremented by put only for a new name and decremented by remove only when something was
         * removed. It is written to the store with every bucket persist. clear resets it in memory
         * only.
         */
        protected long currentItemCount;

        public Name2UuidMap(SchemaResource.SchemaMetaResource schemaResource, SchemaIdentity schemaIdentity, Map<String, String>[] name2Uuids, String id, int bucketSize, long currentItemCount) {
            this.id = id;
            this.currentItemCount = currentItemCount;
            this.bucketSize = bucketSize;
            this.schemaResource = schemaResource;
            this.schemaIdentity = schemaIdentity;
            this.name2Uuids = name2Uuids;
        }

        /**
         * Reads the set stored under needShuffleId and re-hashes every name into a new empty set
         * under currentId with expectSize buckets. For example, a name whose hashCode is 1030
         * moves from bucket 6 of 1024 to bucket 30 of 100. persistOverwrite then points the id key
         * at currentId. The old id's bucket keys are left in the store.
         */
        public static void shuffle(int expectSize, String needShuffleId, String currentId, SchemaResource.SchemaMetaResource schemaResource, SchemaIdentity schemaIdentity, Consumer<Integer> indexConsume) throws MetadataStorageManagerException {
            Preconditions.checkArgument(!Objects.equals(needShuffleId, currentId), "bucket id can't be same,current:[%s]", needShuffleId);
            LOGGER.info("start shuffle map,from:[{}] to [{}],and expect bucket size:[{}]", needShuffleId, currentId, expectSize);
            Name2UuidMap name2UuidMap = readSpecific(schemaResource, schemaIdentity, needShuffleId);
            Iterator<Map.Entry<String, String>> export = name2UuidMap.entryIterator();
            Name2UuidMap empty = createEmpty(schemaResource, schemaIdentity, currentId, expectSize);
            // importData persists every bucket of the new set itself. indexConsume is only told
            // the bucket index of each newly inserted name.
            importData(export, empty, indexConsume);
            empty.persistOverwrite();
            LOGGER.info("finish shuffle map:[{}],current bucket size:[{}]", currentId, expectSize);
        }

        public static void shuffle(int expectSize, String needShuffleId, String currentId, SchemaResource.SchemaMetaResource schemaResource, SchemaIdentity schemaIdentity) throws MetadataStorageManagerException {
            shuffle(expectSize, needShuffleId, currentId, schemaResource, schemaIdentity, integer -> {
            });
        }

        /**
         * Runs only while the switch key is absent, and throws IllegalArgumentException otherwise.
         * persistInit writes the count, size, id key and empty buckets, and fails if the id key
         * already exists. The switch is written last, so a failed import leaves bucket mode off.
         * importData deletes the new set's keys on failure, so a later build can repeat the
         * upgrade.
         */
        public static void upgrade(Iterator<Map.Entry<String, String>> oldData, SchemaResource.SchemaMetaResource schemaResource, SchemaIdentity schemaIdentity, String id, int bucketSize) throws MetadataStorageManagerException {
            XPath tableBucketSwitch = schemaResource.getSpacePathSystem().getSchemaTableBucketSwitch();
            Optional<byte[]> optionalSize = schemaResource.getMetaStore().getMetaData(tableBucketSwitch);
            if (!optionalSize.isPresent()) {
                Name2UuidMap empty = createEmpty(schemaResource, schemaIdentity, id, bucketSize);
                empty.persistInit();
                importData(oldData, empty);
                turnSwitchOn(schemaResource);
            } else {
                throw new IllegalArgumentException("There is no need to upgrade");
            }
        }

        /**
         * Only the key's presence is tested by callers. Its stored bytes are never read back.
         */
        public static void turnSwitchOn(SchemaResource.SchemaMetaResource schemaResource) {
            XPath tableBucketSwitch = schemaResource.getSpacePathSystem().getSchemaTableBucketSwitch();
            schemaResource.getMetaStore().putMetaData(tableBucketSwitch, "on".getBytes(StandardCharsets.UTF_8));
        }

        /**
         * With the key removed, autoRead throws, and the next Builder.build upgrades again from
         * its legacy map.
         */
        public static void turnSwitchOff(SchemaResource.SchemaMetaResource schemaResource) {
            XPath tableBucketSwitch = schemaResource.getSpacePathSystem().getSchemaTableBucketSwitch();
            schemaResource.getMetaStore().removeMetaData(tableBucketSwitch);
        }

        public static Optional<byte[]> getSwitch(SchemaResource.SchemaMetaResource schemaResource) {
            XPath tableBucketSwitch = schemaResource.getSpacePathSystem().getSchemaTableBucketSwitch();
            return schemaResource.getMetaStore().getMetaData(tableBucketSwitch);
        }

        /**
         * Uses the static BUCKET_ID and BUCKET_SIZE_DEFAULT as the expected id and size.
         */
        public static Name2UuidMap autoRead(SchemaResource.SchemaMetaResource schemaResource, SchemaIdentity schemaIdentity) throws MetadataStorageManagerException {
            return autoRead(schemaResource, schemaIdentity, TableMetaManager.BUCKET_ID, TableMetaManager.BUCKET_SIZE_DEFAULT);
        }

        /**
         * Requires the switch key, the stored id and that id's stored size. If the stored id
         * matches expectId, the set is read with its stored size and the bucketSize argument is
         * not compared. If the ids differ, an equal size throws and a different size reshuffles
         * into expectId first. For example, a stored set of 1024 buckets can be reshuffled to 2048
         * buckets under a new id.
         */
        public static Name2UuidMap autoRead(SchemaResource.SchemaMetaResource schemaResource, SchemaIdentity schemaIdentity, String expectId, int bucketSize) throws MetadataStorageManagerException {
            XPath tableBucketSwitch = schemaResource.getSpacePathSystem().getSchemaTableBucketSwitch();
            Optional<byte[]> optionalSize = schemaResource.getMetaStore().getMetaData(tableBucketSwitch);
            if (optionalSize.isPresent()) {
                Optional<String> bucketId = getBucketId(schemaResource);
                Preconditions.checkState(bucketId.isPresent(), "The schema:[%s] bucket id is missing", schemaIdentity);
                Optional<Integer> size = getBucketSize(schemaResource, bucketId.get());
                Preconditions.checkArgument(bucketId.isPresent(), "The schema:[%s] bucket id missing", schemaIdentity);
                Preconditions.checkArgument(size.isPresent(), "The schema:[%s] bucket size missing", schemaIdentity);
                if (!Objects.equals(expectId, bucketId.get())) {
                    if (bucketSize == size.get()) {
                        throw new IllegalStateException(String.format("The stored id:[%s] and expect:[%s],but expect bucket size and stored is same:[%s]", bucketId.get(), expectId, bucketSize));
                    }

                    shuffle(bucketSize, bucketId.get(), expectId, schemaResource, schemaIdentity);
                }

                return readOrCreate(schemaResource, schemaIdentity, expectId, bucketSize);
            } else {
                throw new IllegalStateException("The schema:" + schemaIdentity + " table meta need update to bucket mode");
            }
        }

        /**
         * An existing id key is read, and it must equal expectId. Without one, a new empty set is
         * created and fully persisted, so defaultBucketSize matters only in that case.
         */
        public static Name2UuidMap readOrCreate(SchemaResource.SchemaMetaResource schemaResource, SchemaIdentity schemaIdentity, String expectId, int defaultBucketSize) throws MetadataStorageManagerException {
            Optional<String> bucketId = getBucketId(schemaResource);
            if (bucketId.isPresent()) {
                return read(schemaResource, schemaIdentity, expectId);
            } else {
                Name2UuidMap empty = createEmpty(schemaResource, schemaIdentity, expectId, defaultBucketSize);
                empty.persistInit();
                return empty;
            }
        }

        @NotNull
        public static Name2UuidMap read(SchemaResource.SchemaMetaResource schemaResource, SchemaIdentity schemaIdentity, String expectId) {
            Optional<String> bucketId = getBucketId(schemaResource);
            Preconditions.checkArgument(Objects.equals(expectId, bucketId.get()), "expect:[%s],but:[%s]", expectId, bucketId.get());
            return readSpecific(schemaResource, schemaIdentity, expectId);
        }

        /**
         * Reads the size and item count stored for this id, then every bucket. The count is taken
         * as stored, not recomputed from the buckets. A missing bucket key makes readMap throw
         * IllegalStateException.
         */
        public static Name2UuidMap readSpecific(SchemaResource.SchemaMetaResource schemaResource, SchemaIdentity schemaIdentity, String id) {
            Optional<Integer> size = getBucketSize(schemaResource, id);
            Preconditions.checkArgument(size.isPresent(), "The schema:[%s] bucket id:[%s] size missing", schemaIdentity, id);
            Optional<Long> count = getBucketItemCount(schemaResource, id);
            Preconditions.checkArgument(count.isPresent(), "The schema:[%s] bucket id:[%s] item count missing", schemaIdentity, id);
            Map<String, String>[] maps = readMaps(schemaResource, schemaIdentity, id, size.get());
            return new Name2UuidMap(schemaResource, schemaIdentity, maps, id, size.get(), count.get());
        }

        @NotNull
        public static Name2UuidMap createEmpty(SchemaResource.SchemaMetaResource schemaResource, SchemaIdentity schemaIdentity, String id, int defaultBucketSize) throws MetadataStorageManagerException {
            Map<String, String>[] name2Uuids = new Map[defaultBucketSize];

            for (int i = 0; i < defaultBucketSize; ++i) {
                name2Uuids[i] = new ConcurrentHashMap<>();
            }

            return new Name2UuidMap(schemaResource, schemaIdentity, name2Uuids, id, defaultBucketSize, 0L);
        }

        /**
         * Decoded with ByteUtils.toInt, the counterpart of the ByteUtils.toBytes(int) write in
         * persistAll.
         */
        public static Optional<Integer> getBucketSize(SchemaResource.SchemaMetaResource schemaResource, String id) {
            XPath metaPath = schemaResource.getSpacePathSystem().getSchemaTableBucketSize(id);
            Optional<byte[]> optionalSize = schemaResource.getMetaStore().getMetaData(metaPath);
            if (optionalSize.isPresent()) {
                return Optional.of(ByteUtils.toInt(optionalSize.get()));
            } else {
                return Optional.empty();
            }
        }

        /**
         * A single key per schema, not per id. It names which bucket set is active, and persistAll
         * and shuffle write it.
         */
        public static Optional<String> getBucketId(SchemaResource.SchemaMetaResource schemaResource) {
            XPath metaPath = schemaResource.getSpacePathSystem().getSchemaTableBucketId();
            Optional<byte[]> bucketId = schemaResource.getMetaStore().getMetaData(metaPath);
            if (bucketId.isPresent()) {
                return Optional.of(new String(bucketId.get(), StandardCharsets.UTF_8));
            } else {
                return Optional.empty();
            }
        }

        /**
         * Stored per id as a long through ByteUtils, and rewritten on every bucket persist.
         */
        public static Optional<Long> getBucketItemCount(SchemaResource.SchemaMetaResource schemaResource, String id) {
            XPath metaPath = schemaResource.getSpacePathSystem().getSchemaTableBucketItemCount(id);
            Optional<byte[]> optionalSize = schemaResource.getMetaStore().getMetaData(metaPath);
            if (optionalSize.isPresent()) {
                return Optional.of(ByteUtils.toLong(optionalSize.get()));
            } else {
                return Optional.empty();
            }
        }

        /**
         * Reads indexes 0 to bucketSize-1 in order, one store read per bucket.
         */
        public static Map<String, String>[] readMaps(SchemaResource.SchemaMetaResource schemaResource, SchemaIdentity schemaIdentity, String id, int bucketSize) {
            Map<String, String>[] r = new Map[bucketSize];

            for (int i = 0; i < bucketSize; ++i) {
                r[i] = readMap(schemaResource, schemaIdentity, id, i);
            }
            return r;
        }

        /**
         * The method declares no checked exception, so a decode error is wrapped in
         * MetadataStorageManagerException and then in IllegalStateException. A missing bucket key
         * also throws IllegalStateException.
         */
        public static Map<String, String> readMap(SchemaResource.SchemaMetaResource schemaResource, SchemaIdentity schemaIdentity, String id, int bucketIndex) {
            XPath metaPath = schemaResource.getSpacePathSystem().getSchemaTableBucket(id, bucketIndex);
            Optional<byte[]> metaData = schemaResource.getMetaStore().getMetaData(metaPath);
            if (metaData.isPresent()) {
                byte[] data = metaData.get();
                try {
                    return PersistUtils.deserialize(data, Name2UuidMap::deserialize);
                } catch (IOException e) {
                    try {
                        throw new MetadataStorageManagerException("Table schema:" + schemaIdentity, e);
                    } catch (MetadataStorageManagerException ex) {
                        throw new IllegalStateException(ex);
                    }
                }
            } else {
                throw new IllegalStateException(String.format("Table manager:%s meta bucke:[%s] not exist,return a empty " + "builder", schemaIdentity, bucketIndex));
            }
        }


        /**
         * Reads a VInt count and then that many UTF name and uuid pairs, the layout written by
         * serialize(int, ...).
         */
        protected static Map<String, String> deserialize(ExtendedDataInputStream iin) throws IOException {
            int size = iin.readVInt();
            Map<String, String> name2uuid = new ConcurrentHashMap<>();

            for (int i = 0; i < size; ++i) {
                name2uuid.put(iin.readUTF(), iin.readUTF());
            }

            return name2uuid;
        }

        /**
         * The target must have an item count of zero. Entries go in through put with indexConsume,
         * which does no persisting of its own, and a repeated name keeps its first uuid. All
         * entries are then logged, and every bucket, empty ones included, is persisted. Any
         * persist failure deletes all of the target's keys and throws IllegalStateException.
         */
        public static void importData(Iterator<Map.Entry<String, String>> other, Name2UuidMap target, Consumer<Integer> indexConsume) {
            Preconditions.checkArgument(target.getCurrentItemCount() == 0L, "The table name meta map:[%s] not empty", target.schemaIdentity);
            LOGGER.info("Name2uuid map:[{}] start import data", target.getSchemaIdentity());
            long start = System.currentTimeMillis();

            while (other.hasNext()) {
                Map.Entry<String, String> next = other.next();
                String key = next.getKey();
                String value = next.getValue();
                target.put(key, value, indexConsume);
            }

            StringBuilder sb = new StringBuilder();
            Iterator<Map.Entry<String, String>> entryIterator = target.entryIterator();
            int count = 1;

            LOGGER.info("the imported data info:");
            // log the imported entries eight per line
            while (entryIterator.hasNext()) {
                Map.Entry<String, String> next = entryIterator.next();
                sb.append("[").append(next.getKey()).append("-->").append(next.getValue()).append("] ");
                // count starts at 1, so a line is emitted after the 8th, 16th and later entries.
                // With 20 entries, lines of 8 and 8 are logged and the last 4 are flushed below.
                if (count++ % 8 == 0) {
                    LOGGER.info(sb.toString());
                    sb = new StringBuilder();
                }
            }
            if (sb.length() > 0) {
                LOGGER.info(sb.toString());
            }

            for (int i = 0; i < target.getBucketSize(); ++i) {
                try {
                    target.persist(i);
                } catch (MetadataStorageManagerException e) {
                    target.delete();
                    throw new IllegalStateException("import:" + target.schemaIdentity + " failed,delete it and return " + e);
                }
            }

            LOGGER.info("Name2uuid map:[{}] finish import data,time:[{}ms]", target.getSchemaIdentity(), System.currentTimeMillis() - start);
        }

        /**
         * Passes a consumer that does nothing, so only importData's final all-bucket persist
         * writes to the store.
         */
        public static void importData(Iterator<Map.Entry<String, String>> other, Name2UuidMap target) {
            importData(other, target, integer -> {
            });
        }

        public SchemaIdentity getSchemaIdentity() {
            return this.schemaIdentity;
        }

        /**
         * Looks only in the bucket chosen by getIndex, so a name placed under a different bucket
         * size is not found.
         */
        public String get(String name) {
            return this.name2Uuids[this.getIndex(name)].get(name);
        }

        /**
         * floorMod keeps the index in [0, bucketSize) even for a negative hashCode. For example,
         * hashCode -5 with 1024 buckets gives 1019, where % would give -5.
         */
        public int getIndex(String name) {
            return Math.floorMod(name.hashCode(), this.bucketSize);
        }

        /**
         * Chains each bucket's key iterator lazily, in bucket order. Keys come straight from the
         * live maps rather than a copy.
         */
        public Iterator<String> keyIterator() {
            Iterator<String>[] keys = new Iterator[this.bucketSize];

            for (int i = 0; i < this.bucketSize; ++i) {
                keys[i] = this.name2Uuids[i].keySet().iterator();
            }

            return Iterators.concat(keys);
        }

        public boolean containsKey(String name) {
            return this.name2Uuids[this.getIndex(name)].containsKey(name);
        }

        /**
         * Scans every bucket, so the cost grows with the total number of names.
         */
        public boolean containsValue(String value) {
            for (int i = 0; i < this.bucketSize; ++i) {
                if (this.name2Uuids[i].containsValue(value)) {
                    return true;
                }
            }

            return false;
        }

        /**
         * Decrements the count and persists the bucket only when the name was present. If the
         * persist fails, the name is already gone from memory and IllegalStateException is thrown.
         */
        public String remove(String name) {
            int index = this.getIndex(name);
            String remove = this.name2Uuids[index].remove(name);

            try {
                if (remove != null) {
                    --this.currentItemCount;
                    this.persist(index);
                }

                return remove;
            } catch (MetadataStorageManagerException e) {
                throw new IllegalStateException(String.format("Schema table manager:[%s],table name:[%s] got error", this.schemaIdentity, name), e);
            }
        }

        public int getBucketSize() {
            return this.bucketSize;
        }

        /**
         * Chains each bucket's entry iterator in index order, just as keyIterator does for keys.
         */
        public Iterator<Map.Entry<String, String>> entryIterator() {
            Iterator<Map.Entry<String, String>>[] iterators = new Iterator[this.bucketSize];

            for (int i = 0; i < this.bucketSize; ++i) {
                iterators[i] = this.name2Uuids[i].entrySet().iterator();
            }
            return Iterators.concat(iterators);
        }

        /**
         * A new name is inserted, the count is incremented, and the consumer receives the bucket
         * index. A name that already exists keeps its uuid, the attempt is logged, and the
         * consumer is not called. The consumer is where any persistence happens.
         */
        public void put(String tableName, String uuid, Consumer<Integer> indexConsume) {
            int index = this.getIndex(tableName);
            Map<String, String> name2Uuid = this.name2Uuids[index];
            if (!name2Uuid.containsKey(tableName)) {
                name2Uuid.put(tableName, uuid);
                ++this.currentItemCount;
                indexConsume.accept(index);
            } else {
                LOGGER.info("skip bind table name:{} it exists in Schema:{} with uuid:{}", tableName, this.schemaIdentity, name2Uuid.get(tableName));
            }

        }

        /**
         * Persists the touched bucket and the count at once. A store error is wrapped in
         * IllegalStateException after the in-memory insert and the count change have already
         * happened.
         */
        public void put(String tableName, String uuid) {
            this.put(tableName, uuid, (integer) -> {
                try {
                    this.persist(integer);
                } catch (MetadataStorageManagerException e) {
                    throw new IllegalStateException("Schema:" + this.schemaIdentity, e);
                }
            });
        }

        public long getCurrentItemCount() {
            return this.currentItemCount;
        }

        public long size() {
            return this.getCurrentItemCount();
        }

        /**
         * Requires an index below bucketSize. It writes a VInt entry count and then UTF name and
         * uuid pairs, the layout deserialize reads.
         */
        protected void serialize(int bucketIndex, ExtendedDataOutputStream dout) throws IOException {
            Preconditions.checkArgument(bucketIndex < this.bucketSize, "The bucket index:[%s],but size is:[%s]", bucketIndex, this.bucketSize);
            Map<String, String> bucket = this.name2Uuids[bucketIndex];
            dout.writeVInt(bucket.size());
            for (Map.Entry<String, String> entry : bucket.entrySet()) {
                dout.writeUTF(entry.getKey());
                dout.writeUTF(entry.getValue());
            }
        }

        public byte[] toByteArray(int bucketIndex) throws MetadataStorageManagerException {
            try {
                return PersistUtils.toByteArray(outputStream -> {
                    this.serialize(bucketIndex, outputStream);
                });
            } catch (IOException err) {
                throw new MetadataStorageManagerException("Schema:" + this.schemaIdentity, err);
            }
        }

        /**
         * Writes the item count first and then the bucket, as two separate store puts.
         */
        public void persist(int bucketIndex) throws MetadataStorageManagerException {
            XPath schemaTableBucketCount = this.schemaResource.getSpacePathSystem().getSchemaTableBucketItemCount(this.id);
            this.schemaResource.getMetaStore().putMetaData(schemaTableBucketCount, ByteUtils.toBytes(this.currentItemCount));
            XPath metaPath = this.schemaResource.getSpacePathSystem().getSchemaTableBucket(this.id, bucketIndex);
            this.schemaResource.getMetaStore().putMetaData(metaPath, this.toByteArray(bucketIndex));
        }

        /**
         * Passes true, so it fails if an active id key already exists. This prevents silently
         * replacing another bucket set.
         */
        public void persistInit() throws MetadataStorageManagerException {
            this.persistAll(true);
        }

        /**
         * Writes the count, the size and the id key, then every bucket. check guards only the id
         * key.
         */
        private void persistAll(boolean check) throws MetadataStorageManagerException {
            XPath schemaTableBucketCount = this.schemaResource.getSpacePathSystem().getSchemaTableBucketItemCount(this.id);
            XPath schemaTableBucketSize = this.schemaResource.getSpacePathSystem().getSchemaTableBucketSize(this.id);
            XPath schemaTableBucketId = this.schemaResource.getSpacePathSystem().getSchemaTableBucketId();
            if (check) {
                Preconditions.checkState(!this.schemaResource.getMetaStore().getMetaData(schemaTableBucketId).isPresent(), "The meta id path:[%s] exist", schemaTableBucketId);
            }

            this.schemaResource.getMetaStore().putMetaData(schemaTableBucketCount, ByteUtils.toBytes(this.currentItemCount));
            this.schemaResource.getMetaStore().putMetaData(schemaTableBucketSize, ByteUtils.toBytes(this.bucketSize));
            this.schemaResource.getMetaStore().putMetaData(schemaTableBucketId, this.id.getBytes(StandardCharsets.UTF_8));

            for (int i = 0; i < this.bucketSize; ++i) {
                this.persist(i);
            }
        }

        /**
         * Skips the id-key check. shuffle relies on this to repoint the id key at the new set.
         */
        public void persistOverwrite() throws MetadataStorageManagerException {
            this.persistAll(false);
        }

        /**
         * Also removes the id path when it holds this map's id, so a later persistInit can pass
         * its check.
         */
        public void delete() {
            XPath schemaTableBucketCount = this.schemaResource.getSpacePathSystem().getSchemaTableBucketItemCount(this.id);
            XPath schemaTableBucketSize = this.schemaResource.getSpacePathSystem().getSchemaTableBucketSize(this.id);
            XPath schemaTableBucketId = this.schemaResource.getSpacePathSystem().getSchemaTableBucketId();
            this.schemaResource.getMetaStore().removeMetaData(schemaTableBucketCount);
            this.schemaResource.getMetaStore().removeMetaData(schemaTableBucketSize);
            if (Objects.equals(getBucketId(this.schemaResource).orElse(null), this.id)) {
                this.schemaResource.getMetaStore().removeMetaData(schemaTableBucketId);
            }

            // Removes the bucket keys for every index under this id. The switch key is left
            // untouched.
            for (int i = 0; i < this.bucketSize; ++i) {
                XPath metaPath = this.schemaResource.getSpacePathSystem().getSchemaTableBucket(this.id, i);
                this.schemaResource.getMetaStore().removeMetaData(metaPath);
            }
        }

        /**
         * Empties the buckets and zeroes the count in memory only. The store keeps the old buckets
         * and count until the next persist.
         */
        public void clear() {
            this.currentItemCount = 0L;

            for (int i = 0; i < this.bucketSize; ++i) {
                this.name2Uuids[i].clear();
            }
        }
    }
}
