/*
 * Keeps each table's cluster storage metadata, a ClusterStorageTableMetaProto, both in a MetaStore
 * and in a bounded in-memory cache of MemStorageTableMeta objects keyed by TableIdentity. Each
 * per-table operation goes through getMemTableMeta, which loads the stored bytes on a cache miss
 * or, if none exist, creates and stores a meta with max block id 0. The operation then works on
 * that meta while holding a ReferenceCount and releases it in finally. Cached metas write back
 * through freshMetaQuietly, which only overwrites an entry that still exists in the store. The
 * class also exports and imports a table's raw stored meta bytes under the key StorageTableMeta.
 */
package com.lorbenex.polars.storage.cluster;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.proto.cluster.StorageInfo;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.report.common.annotations.VisibleForTesting;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.rocks.MetaCache;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.rocks.ReferenceCount;
import com.lorbenex.polars.rocks.SimpleMetaCache;
import com.lorbenex.polars.spi.sun.ExportContext;
import com.lorbenex.polars.spi.sun.ImportContext;
import com.lorbenex.polars.spi.sun.ParameterManager;
import com.lorbenex.polars.spi.sun.SunExport;
import com.lorbenex.polars.spi.sun.SunImport;
import com.lorbenex.polars.sun.SunTools;
import com.lorbenex.polars.tools.TableIdentity;

import java.time.Duration;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Server for managing cluster storage;
 * table meta in memory;
 * block manager;
 */
public class ClusterStorageServer implements SunExport, SunImport {
    private static final Logger LOGGER =  LoggerFactory.getLogger(ClusterStorageServer.class);

    /**
     * Read once, when an instance's cache field is initialised; changing it later does not resize
     * a cache that already exists.
     */
    public static int MAXIMUM_SIZE = 32768;

    /**
     * Path segment placed between the root path and each table's uuid by the create(MetaStore,
     * XPath) factory.
     */
    public static final String CLUSTER_STORAGE_SERVER_TABLE_META_RANGE = "table_meta";
    public static final int MAXIMUM_SIZE_DEFAULT = 32768;


    /**
     * Durable copy of every table's meta; contain, getStoreMeta, export and import use it
     * directly, bypassing the cache.
     */
    private final MetaStore metaStore;

    /**
     * 表的元信息在metaStore中的存储路径
     */

    private final Function<TableIdentity, XPath> pathProvider;

    /**
     * 存储tableIdentity 到 ref表的映射
     */
    private final MetaCache<TableIdentity,MemStorageTableMeta> tableMemoryMetaCache = SimpleMetaCache.create("ClusterStorageServer"
            ,MAXIMUM_SIZE, Duration.ofMinutes(30));

    /**
     * Private so that instances come from the create factories; pathProvider must give each table
     * its own path, because the store entry and freshMetaQuietly both rely on it.
     */
    private ClusterStorageServer(MetaStore metaStore ,Function<TableIdentity, XPath> pathProvider){
        this.metaStore = metaStore;
        this.pathProvider = pathProvider;
    }

    public static ClusterStorageServer create(MetaStore metaStore ,Function<TableIdentity, XPath> pathProvider){
        return new ClusterStorageServer(metaStore,pathProvider);
    }

    /**
     * For a table whose uuid is U, the meta lives at clusterStorageRootPath resolved by table_meta
     * and then by U; the table_meta path is computed once and shared by the lambda.
     */
    public static ClusterStorageServer create(MetaStore metaStore, XPath clusterStorageRootPath){
        XPath xPath = clusterStorageRootPath.resolve(CLUSTER_STORAGE_SERVER_TABLE_META_RANGE);
        return create(metaStore, tableIdentity -> xPath.resolve(tableIdentity.uuid));
    }

    /**
     * Each caller must call decreaseHolder on the result when done, as the public methods do in
     * finally.
     */
    private ReferenceCount<MemStorageTableMeta> getMemTableMeta(TableIdentity tableIdentity) {
        return getMemTableMetaByCache(tableIdentity);
    }

    private ReferenceCount<MemStorageTableMeta> getMemTableMetaByCache(TableIdentity tableIdentity) {
        try {
            // The loader runs only when the table is not cached. A missing store entry is not an
            // error: a fresh meta with max block id 0 is written to the store first, so even
            // getLatestMeta on an unknown table makes contain return true afterwards.
            return tableMemoryMetaCache.get(tableIdentity,()->{
                XPath metaPath = pathProvider.apply(tableIdentity);

                StorageInfo.ClusterStorageTableMetaProto clusterStorageTableMetaProto = null;

                Optional<byte[]> optional = metaStore.getMetaData(metaPath);
                if (!optional.isPresent()){
                    clusterStorageTableMetaProto = StorageInfo.ClusterStorageTableMetaProto.newBuilder().setMaxBlockId(0).build();
                    metaStore.putMetaData(metaPath, clusterStorageTableMetaProto.toByteArray());
                } else {
                    try {
                        clusterStorageTableMetaProto = StorageInfo.ClusterStorageTableMetaProto.parseFrom(optional.get());
                    } catch (InvalidProtocolBufferException e1) {
                        // Stored bytes that fail to parse surface as an IllegalStateException
                        // rather than being replaced with a fresh meta.
                        throw new IllegalStateException(e1);
                    }
                }
                // The callback lets the cached meta write itself back through freshMetaQuietly.
                return new MemStorageTableMeta(tableIdentity, clusterStorageTableMetaProto, this::freshMetaQuietly);
            });
        } catch (ExecutionException e) {
            // The checked cache exception is rethrown unchecked, with the table identity in its
            // message.
            throw new IllegalStateException("Table:"+tableIdentity, e);
        }
    }

    private void freshMetaQuietly(TableIdentity tableIdentity, StorageInfo.ClusterStorageTableMetaProto memTableMetaProto) {
        XPath metaPath = pathProvider.apply(tableIdentity);
        // Writing only when an entry is present keeps a table removed by delete from being
        // recreated by a later write-back from its cached meta.
        if (metaStore.getMetaData(metaPath).isPresent()) {
            metaStore.putMetaData(metaPath, memTableMetaProto.toByteArray());
        }
    }

    public void delete(TableIdentity tableIdentity){
        // The boolean from tryInvalidate only decides whether a warning is logged; the store entry
        // is removed either way.
        if (!tableMemoryMetaCache.tryInvalidate(tableIdentity)){
            LOGGER.warn("The table:[{}] cluster storage is in used and maybe persist again", tableIdentity);
        }
        metaStore.removeMetaData(pathProvider.apply(tableIdentity));
    }

    /**
     * Like the other per-table operations, this creates the table's meta with max block id 0 if
     * none is stored.
     */
    public long[] applyBlockIds(TableIdentity tableIdentity,int num) {
        ReferenceCount<MemStorageTableMeta> referenceCount = getMemTableMeta(tableIdentity);
        try {
            MemStorageTableMeta memTableMeta = referenceCount.get();
            return memTableMeta.applyBlockIds(num);
        } finally {
            referenceCount.decreaseHolder();
        }
    }

    /**
     * Checks the store only and, unlike the methods that fetch a held meta, never creates an
     * entry.
     */
    public boolean contain(TableIdentity tableIdentity) {
        return metaStore.getMetaData(pathProvider.apply(tableIdentity)).isPresent();
    }

    public void removeBlocks(TableIdentity tableIdentity, long... blockIds) {
        ReferenceCount<MemStorageTableMeta> referenceCount = getMemTableMeta(tableIdentity);

        try {
            MemStorageTableMeta memTableMeta = referenceCount.get();

            memTableMeta.removeBlocks(blockIds);
        } finally {
            referenceCount.decreaseHolder();
        }
    }

    @VisibleForTesting
    protected boolean containMem(TableIdentity tableIdentity) {
        return tableMemoryMetaCache.containsKey(tableIdentity);
    }

    /**
     * 更新表的block checksum信息并持久化
     */
    public void updateBlockChecksum(TableIdentity tableIdentity, long[] block, byte[][] checksum) {
        ReferenceCount<MemStorageTableMeta> referenceCount = getMemTableMeta(tableIdentity);
        try {
            MemStorageTableMeta memTableMeta = referenceCount.get();
            memTableMeta.updateBlockChecksumAndPersist(block, checksum);
        } finally {
            referenceCount.decreaseHolder();
        }
    }

    public void updateBlockChecksumNoPersist(TableIdentity tableIdentity, long[] block, byte[][] checksum) {
        ReferenceCount<MemStorageTableMeta> referenceCount = getMemTableMeta(tableIdentity);
        try {
            MemStorageTableMeta memTableMeta = referenceCount.get();
            memTableMeta.updateBlockChecksumNoPersist(block, checksum);
        } finally {
            referenceCount.decreaseHolder();
        }
    }

    protected void removeMemoryTable(TableIdentity tableIdentity){
        // Drops the cached meta without touching the store and ignores whether invalidation
        // succeeded.
        tableMemoryMetaCache.tryInvalidate(tableIdentity);
    }

    public StorageInfo.ClusterStorageTableMetaProto getLatestMeta(TableIdentity tableIdentity){
        ReferenceCount<MemStorageTableMeta> referenceCount = getMemTableMeta(tableIdentity);
        try {
            MemStorageTableMeta memTableMeta = referenceCount.get();
            return memTableMeta.getProto();
        } finally {
            referenceCount.decreaseHolder();
        }
    }

    public Map<Long, byte[]> getLatestTableChecksums(TableIdentity tableIdentity) {
        ReferenceCount<MemStorageTableMeta> memTableMeta = getMemTableMeta(tableIdentity);
        try {
            return memTableMeta.get().getBlockChecksum();
        } finally {
            memTableMeta.decreaseHolder();
        }
    }

    public MemStorageTableMeta getLatestTableMeta(TableIdentity tableIdentity) {
        ReferenceCount<MemStorageTableMeta> memTableMeta = getMemTableMeta(tableIdentity);
        try {
            return memTableMeta.get();
        } finally {
            memTableMeta.decreaseHolder();
        }
    }

    /**
     * 直接获取存储在metaStore中的meta信息
     */
    protected Optional<StorageInfo.ClusterStorageTableMetaProto> getStoreMeta (TableIdentity tableIdentity) {
        // Reads the store directly, so the result reflects what was last written there rather than
        // the cached meta.
        Optional<byte[]> optional = metaStore.getMetaData(pathProvider.apply(tableIdentity));
        if(optional.isPresent()){
            try {
                return Optional.ofNullable(StorageInfo.ClusterStorageTableMetaProto.parseFrom(optional.get()));
            } catch (InvalidProtocolBufferException e1) {
                throw new IllegalStateException(e1);
            }
        }
        return Optional.empty();
    }

    @Override
    public void executeExport(ExportContext context, ParameterManager parameterManager) {
        TableIdentity tableIdentity = SunTools.getTableIdentity(parameterManager);
        Optional<byte[]> metaData = metaStore.getMetaData(pathProvider.apply(tableIdentity));
        // Export needs an existing stored meta; it reads the store, not the cache, and fails with
        // the table name if nothing is stored.
        Preconditions.checkArgument(metaData.isPresent(),"Can't find tableMeta : "+ tableIdentity.name);
        context.putMeta("StorageTableMeta", metaData.get());
    }

    @Override
    public void executeImport(ImportContext context, ParameterManager parameterManager) {
        Optional<byte[]> storageTableMeta = context.getMeta("StorageTableMeta");
        // The format argument is the constant key, so the failure message is always 'Can't find
        // meta key StorageTableMeta'.
        Preconditions.checkArgument(storageTableMeta.isPresent(), String.format("Can't find meta key %s", "StorageTableMeta"));
        TableIdentity tableIdentity = SunTools.getTableIdentity(parameterManager);
        // Writes the exported bytes under the path of the table named by parameterManager and
        // leaves the cache alone, so a meta already cached for that table is not refreshed by this
        // call.
        metaStore.putMetaData(pathProvider.apply(tableIdentity), storageTableMeta.get());
    }
}
