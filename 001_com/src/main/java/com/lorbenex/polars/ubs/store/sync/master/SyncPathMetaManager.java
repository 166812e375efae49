/*
 * Manages the sync metadata of each path through a SafeCache whose backing store is a MetaStore.
 * Each XPath maps to a store key built from a fixed root, "_in", the path and ".meta", and the
 * value is the serialized SyncPathMetaInfo of a SyncPathMetaItem. Changes go through the cache's
 * update, updateIfPresent and getOrCreateOne, with the SyncPathMetaItem methods as callbacks.
 * After each removal, delete is called with canDropItem as the condition, so a path entry is
 * dropped once it is marked deleted and empty.
 */
package com.lorbenex.polars.ubs.store.sync.master;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.report.common.annotations.VisibleForTesting;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.tools.cache.SafeCache;
import com.lorbenex.polars.tools.cache.SafeCacheUnder;
import com.lorbenex.polars.ubs.NodeIdentity;
import com.lorbenex.polars.ubs.store.sync.proto.SyncPathMetaInfo;

import java.time.Duration;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncPathMetaManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(SyncPathMetaManager.class);
    private final SafeCache<XPath, SyncPathMetaItem> pathMetas;
    private static final XPath root = XPath.get("sim_sync");

    /**
     * Builds a key under the fixed root that includes the node's uuid, for metadata kept per node.
     */
    public static XPath getPath(NodeIdentity identity, XPath path) {
        return root.resolve(identity.getUuid()).resolve(path).resolve(".meta");
    }

    /**
     * Builds the key the cache's store methods use for every path, with no node part.
     */
    public static XPath getPath(XPath path) {
        return root.resolve("_in").resolve(path).resolve(".meta");
    }

    public SyncPathMetaManager(SafeCache<XPath, SyncPathMetaItem> pathMetas) {
        this.pathMetas = pathMetas;
    }

    /**
     * Passes SafeCache a maximum size of 8192, an access expiry of 8 minutes and a bucket size of
     * 128.
     */
    public static SyncPathMetaManager create(MetaStore store) {
        int maximumSize = 8192;
        Duration expireAfterAccess = Duration.ofMinutes(8);
        int bucketSize = 128;
        SafeCache<XPath, SyncPathMetaItem> pathMetas = new SafeCache<>(new SafeCacheUnder<XPath, SyncPathMetaItem>() {
            @Override
            public Optional<SyncPathMetaItem> getValue(XPath key) {
                // Stored bytes that fail to parse throw IllegalStateException rather than being
                // treated as absent.
                Optional<byte[]> metaData = store.getMetaData(getPath(key));
                if (metaData.isPresent()) {
                    try {
                        return Optional.of(new SyncPathMetaItem(SyncPathMetaInfo.parseFrom(metaData.get())));
                    } catch (InvalidProtocolBufferException e) {
                        throw new IllegalStateException(e);
                    }
                }
                return Optional.empty();
            }

            @Override
            public void update(XPath key, SyncPathMetaItem value) {
                // update and put write the same bytes, so both overwrite the whole stored item.
                store.putMetaData(getPath(key), value.covert().toByteArray());
            }

            @Override
            public void put(XPath key, SyncPathMetaItem value) {
                store.putMetaData(getPath(key), value.covert().toByteArray());
            }

            @Override
            public SyncPathMetaItem delete(XPath key) {
                // The store entry is removed before its bytes are parsed, so unparsable data is
                // still removed and null is returned; a missing entry also gives null.
                XPath path = getPath(key);
                Optional<byte[]> metaData = store.getMetaData(path);
                if (metaData.isPresent()) {
                    try {
                        store.removeMetaData(path);
                        return new SyncPathMetaItem(SyncPathMetaInfo.parseFrom(metaData.get()));
                    } catch (InvalidProtocolBufferException e) {
                        LOGGER.error("delete path:[{}] got error", key, e);
                        return null;
                    }
                }
                return null;
            }
        }, maximumSize, expireAfterAccess, bucketSize);
        return new SyncPathMetaManager(pathMetas);
    }

    /**
     * Creates an empty item only when the path has none; an existing item is left as it is, and
     * the log line appears only on creation.
     */
    public void ensureNodeInfo(NodeIdentity identity, XPath path) {
        pathMetas.getOrCreateOne(path, new Supplier<SyncPathMetaItem>() {
            @Override
            public SyncPathMetaItem get() {
                LOGGER.info("node:[{}] create path:[{}]", identity, path);
                return new SyncPathMetaItem(path);
            }
        });
    }

    public void addNodeInfo(NodeIdentity identity, XPath path, boolean isHost, long... chunkIds) {
        // Uses update, not updateIfPresent as removal does; the callback changes the item in place
        // and returns the same object.
        pathMetas.update(path, new Function<SyncPathMetaItem, SyncPathMetaItem>() {
            @Override
            public SyncPathMetaItem apply(SyncPathMetaItem syncPathMetaItem) {
                syncPathMetaItem.addNodeChunk(identity, isHost, chunkIds);
                return syncPathMetaItem;
            }
        });
    }

    public void removeNodeInfo(NodeIdentity identity, XPath path, boolean isHost, long... chunkIds) {
        // The boolean returned by removeNodeChunk is ignored; the delete call below checks
        // canDropItem again itself.
        pathMetas.updateIfPresent(path, new Function<SyncPathMetaItem, SyncPathMetaItem>() {
            @Override
            public SyncPathMetaItem apply(SyncPathMetaItem syncPathMetaItem) {
                syncPathMetaItem.removeNodeChunk(identity, isHost, chunkIds);
                return syncPathMetaItem;
            }
        });
        pathMetas.delete(path, SyncPathMetaItem::canDropItem);
    }

    /**
     * Only a host call sets the delete flag, while every caller drops its own node entry. For
     * example, if host A deletes while B still holds [2], the flag is set and A is removed but the
     * path stays. A later non-host delete by B empties the map, and the path is dropped.
     */
    public void deletePath(NodeIdentity identity, XPath path, boolean isHost) {
        pathMetas.updateIfPresent(path, syncPathMetaItem -> {
            if (isHost) {
                syncPathMetaItem.setDelete();
            }
            syncPathMetaItem.removePath(identity);
            return syncPathMetaItem;
        });
        pathMetas.delete(path, SyncPathMetaItem::canDropItem);
    }

    protected Optional<SyncPathMetaItem> getPathMeta(XPath path) {
        return pathMetas.getValue(path);
    }

    @VisibleForTesting
    public Optional<SyncPathMetaItem> unsafeGetPathMeta(XPath path) {
        return getPathMeta(path);
    }

    /**
     * Does nothing for a path with no item, so a full id sync cannot create a path.
     */
    public void syncPathIdsIfPresent(NodeIdentity identity, XPath path, long ... chunkIds) {
        pathMetas.updateIfPresent(path, syncPathMetaItem -> {
            syncPathMetaItem.replaceChunkIds(identity, chunkIds);
            return syncPathMetaItem;
        });
    }


}
