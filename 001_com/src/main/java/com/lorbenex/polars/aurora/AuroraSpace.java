/*
 * Keeps the tables of one named space in memory and in a shared meta store. One lock guards
 * creation, lookup, deletion, import and export. A table is registered in the TableMetaManager and
 * given a file through AuroraFileSystem, and its config is stored under the path that
 * AuroraSpacePathSystem derives from the table uuid. getTable builds a table lazily from those
 * three sources and caches it by name. Each create or delete rewrites a small record for the space
 * holding its name and uuid. Export and import move a table's two meta-store records as one
 * length-prefixed byte array.
 */
package com.lorbenex.polars.aurora;

import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.Table;
import com.lorbenex.polars.core.TableGallery;
import com.lorbenex.polars.core.TableMetaManager;
import com.lorbenex.polars.metadata.MetadataStorageManagerException;
import com.lorbenex.polars.model.TableAlreadyExistsException;
import com.lorbenex.polars.proto.aurora.AuroraMeta;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.spi.data.column.tools.EncodingUtils;
import com.lorbenex.polars.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuroraSpace implements Closeable {
    private static final Logger LOGGER = LoggerFactory.getLogger(AuroraSpace.class);

    /**
     * Worked out as 24 hours in seconds, 86400. New tables get this value, and it replaces any
     * stored config value that is zero or negative when a table is reloaded.
     */
    protected static int DEFAULT_TTL = (int) TimeUnit.HOURS.toSeconds(24);
    private final String spaceName;
    private final String uuid;
    /**
     * Cache keyed by table name. createTable and a successful lazy load in getTable fill it, and
     * deleteTable evicts from it, so a cached entry short-cuts all stored-metadata reads.
     */
    private final Map<String, AuroraTable> contents = new ConcurrentHashMap<>();
    /**
     * Must be reentrant because createTable and deleteTable already hold it when they call
     * getTable, which takes it again.
     */
    private final Lock lock = new ReentrantLock();
    private final Aurora aurora;
    private final AuroraFileSystem auroraFS;
    private final AuroraSpacePathSystem auroraSpacePathSystem;
    private final MetaStore metaStore;

    private final TableMetaManager tableMetaManager;

    public AuroraSpace(String spaceName, String uuid, TableMetaManager tableMetaManager,
        Aurora aurora,
        AuroraFileSystem auroraFS, AuroraSpacePathSystem auroraSpacePathSystem, MetaStore metaStore) {
        this.spaceName = spaceName;
        this.uuid = uuid;
        this.tableMetaManager = tableMetaManager;
        this.aurora = aurora;
        this.auroraFS = auroraFS;
        this.auroraSpacePathSystem = auroraSpacePathSystem;
        this.metaStore = metaStore;
    }

    public static int getDefaultTtl() {
        return DEFAULT_TTL;
    }

    private SnapTable freshVersion(SnapTable table) {
        // Copy of the definition with version 1; createTable registers it next to the original as
        // the table's initial gallery.
        return SnapTable.builder().cloning(table).version(1).build();
    }

    /**
     * The parameter is a table uuid, not this space's uuid. Writes the table record and then the
     * table-meta record, each preceded by its byte length. For example, a 10-byte record and a
     * 4-byte record give the length of 10, 10 bytes, the length of 4, then 4 bytes. A missing
     * record fails the precondition check.
     */
    public byte[] exportMetaData(String uuid) throws IOException {
        try {
            lock.lock();

            try (final ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                Optional<byte[]> tableMetaOptional = metaStore.getMetaData(
                                                                              auroraSpacePathSystem.getTable(uuid));
                Preconditions.checkArgument(tableMetaOptional.isPresent());
                out.write(EncodingUtils.toBytes(tableMetaOptional.get().length));
                out.write(tableMetaOptional.get());

                tableMetaOptional = metaStore.getMetaData(auroraSpacePathSystem.getTableMeta(uuid));
                Preconditions.checkArgument(tableMetaOptional.isPresent());
                out.write(EncodingUtils.toBytes(tableMetaOptional.get().length));
                out.write(tableMetaOptional.get());
                return out.toByteArray();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Reads the layout that exportMetaData writes, in the same order. It stores the first block
     * under the table path and the second under the table-meta path, then registers the table path
     * with the file system for import. It does not update the name cache or the table meta
     * manager.
     */
    public void importMetaData(String uuid, byte[] metaData) throws IOException {
        try {
            lock.lock();
            try (final ByteArrayInputStream in = new ByteArrayInputStream(metaData)) {
                int length = EncodingUtils.readInt(in);
                byte[] metaBytes = new byte[length];
                EncodingUtils.readRestrictFull(in, metaBytes, 0, metaBytes.length);
                metaStore.putMetaData(auroraSpacePathSystem.getTable(uuid), metaBytes);

                length = EncodingUtils.readInt(in);
                metaBytes = new byte[length];
                EncodingUtils.readRestrictFull(in, metaBytes, 0, metaBytes.length);
                metaStore.putMetaData(auroraSpacePathSystem.getTableMeta(uuid), metaBytes);
                auroraFS.put4Import(auroraSpacePathSystem.getTable(uuid));
            }
        } finally {
            lock.unlock();
        }
    }

    public String getUuid() {
        return uuid;
    }

    public String getSpaceName() {
        return spaceName;
    }

    /**
     * Checks the name first through getTable, so a table that is only on store also counts as a
     * duplicate. It then registers the gallery, builds and caches the table, and persists the
     * table's config and finally the space record. If the metadata manager fails, the error is
     * wrapped in IllegalStateException before anything is cached.
     */
    public AuroraTable createTable(SnapTable snapTable) {
        try {
            lock.lock();
            final Optional<AuroraTable> oldSpaceTable = getTable(snapTable.name);
            if (oldSpaceTable.isPresent()) {
                throw new TableAlreadyExistsException(
                    "Table:[" + spaceName + "." + snapTable.name + "]");
            }

            try {
                tableMetaManager.initialTableManager(
                    new TableGallery(ImmutableList.of(snapTable, freshVersion(snapTable))));
            } catch (MetadataStorageManagerException e) {
                throw new IllegalStateException(
                    String.format("Create aurora table:[%s] got error", snapTable), e);
            }


            // Starts with the current time as create time, -1 as finish time and DEFAULT_TTL, and
            // gets a new file at the path derived from the snap table's uuid.
            final AuroraTable table =
                new AuroraTable(aurora, metaStore, auroraSpacePathSystem, snapTable.tablespace, snapTable.schemaName, snapTable.name, snapTable.uuid,
                    Utils.BlockMetaUtils.covert(snapTable),
                    auroraFS.createFile(auroraSpacePathSystem.getTable(snapTable.uuid)),
                    System.currentTimeMillis(), -1, DEFAULT_TTL);
            contents.put(snapTable.name, table);
            persistTableMeta(table);
            persist();
            return table;
        } finally {
            lock.unlock();
        }
    }

    protected Optional<SnapTable> getSnapTable(String tableName) {
        final Optional<Table> tbl = tableMetaManager.getTable(tableName);
        return tbl.map(Table::getLatestSnap);
    }

    protected TableMetaManager getTableMetaManager() {
        return tableMetaManager;
    }


    /**
     * On a cache miss, needs three things in turn: the latest snap from the table meta manager,
     * the file registered under this space and the table uuid, and the config record in the meta
     * store. If any is missing the result is empty and nothing is cached. A config that cannot be
     * parsed throws IllegalStateException.
     */
    public Optional<AuroraTable> getTable(String tableName) {
        try {
            lock.lock();
            AuroraTable table = contents.get(tableName);
            if (table == null) {
                final Optional<SnapTable> loadInfo = getSnapTable(tableName);
                if (!loadInfo.isPresent()) {
                    return Optional.empty();
                }
                final SnapTable snapTable = loadInfo.get();
                final Optional<AuroraFile> file = auroraFS.getFile(uuid, snapTable.uuid);
                if (!file.isPresent()) {
                    return Optional.empty();
                }
                final Optional<byte[]> temp = metaStore.getMetaData(auroraSpacePathSystem.getTableMeta(snapTable.uuid));
                if (!temp.isPresent()) {
                    return Optional.empty();
                }

                final AuroraTableConfigWrap config;
                try {
                    config = new AuroraTableConfigWrap(AuroraMeta.AuroraTableConfig.parseFrom(temp.get()));
                } catch (InvalidProtocolBufferException e) {
                    throw new IllegalStateException(e);
                }

                // Times and TTL come from the stored config through the wrapper below, so
                // non-positive stored values are replaced with defaults here.
                table = new AuroraTable(aurora, metaStore, auroraSpacePathSystem, snapTable.tablespace, snapTable.schemaName, snapTable.name, snapTable.uuid,
                    Utils.BlockMetaUtils.covert(snapTable), file.get(), config.getCreateTime(), config.getFinishTime(), config.getTtl());
                contents.put(tableName, table);
            }
            return Optional.of(table);
        } finally {
            lock.unlock();
        }
    }

    public void deleteTable(String name) {
        try {
            lock.lock();
            // Steps run in this order: evict from the cache, drop from the meta manager, mark the
            // file unused with the reason "delete table", remove the config record, flag the table
            // object deleted, rewrite the space record. A name that neither the cache nor the
            // store knows is ignored.
            final Optional<AuroraTable> deleteTableOp = getTable(name);
            if (deleteTableOp.isPresent()) {
                contents.remove(name);
                tableMetaManager.deleteTable(name);
                final AuroraTable deleteTable = deleteTableOp.get();
                auroraFS.uselessFile(uuid, deleteTable.getUuid(), "delete table");
                deleteTableMeta(deleteTable);
                deleteTable.setDeleted();
                persist();
            }
        } finally {
            lock.unlock();
        }
    }

    public AuroraSpacePathSystem getAuroraSpacePathSystem() {
        return auroraSpacePathSystem;
    }

    public void unbindTable(String name) {
        throw new UnsupportedOperationException();
    }

    public void persist() {
        // Rewrites the space record with only the name and uuid; the record lists no tables, so it
        // does not change as tables come and go.
        final byte[] spaceMetaData = AuroraMeta.SpaceMeta.newBuilder()
                                        .setName(spaceName)
                                        .setUuid(uuid)
                                        .build()
                                        .toByteArray();
        metaStore.putMetaData(auroraSpacePathSystem.getTableSpaceMeta(), spaceMetaData);
    }

    public void persistTableMeta(AuroraTable table) {
        table.persist();
    }

    public void deleteTableMeta(AuroraTable table) {
        metaStore.removeMetaData(auroraSpacePathSystem.getTableMeta(table.getUuid()));
    }

    @Override public void close() throws IOException {
    }



    /**
     * Reads a stored table config and replaces non-positive values. Create and finish times become
     * the current time, and TTL becomes DEFAULT_TTL; for example, a stored TTL of 0 reads as
     * 86400. So the -1 finish time that createTable sets comes back as the load time after a
     * reload.
     */
    private static class AuroraTableConfigWrap {
        private final AuroraMeta.AuroraTableConfig config;

        public AuroraTableConfigWrap(AuroraMeta.AuroraTableConfig config) {
            this.config = config;
        }

        public long getCreateTime() {
            long temp = config.getCreateTime();
            if (temp <= 0) {
                temp = System.currentTimeMillis();
            }
            return temp;
        }

        public long getTtl() {
            long temp = config.getTtl();
            if (temp <= 0) {
                temp = DEFAULT_TTL;
            }
            return temp;
        }

        public long getFinishTime() {
            long temp = config.getFinishTime();
            if (temp <= 0) {
                temp = System.currentTimeMillis();
            }
            return temp;
        }
    }
}
