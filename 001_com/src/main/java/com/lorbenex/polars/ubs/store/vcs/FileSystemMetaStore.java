/*
 * Keeps, for each chunk region path, a protobuf record holding a path id in a MetaStore, plus a
 * persisted map of path ids that were marked deleted. Reads go through a bounded cache of parsed
 * records. A cache miss takes the lock, re-checks the cache and loads from the store, and delete
 * invalidates and removes under the same lock. create writes the record after checking that any
 * existing one has the same id. markDelete removes records and moves their ids into the dropped
 * map, and each change to that map rewrites the whole map into the store under the marked-deleted
 * items path.
 */
package com.lorbenex.polars.ubs.store.vcs;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.report.common.cache.Cache;
import com.lorbenex.polars.report.common.cache.CacheBuilder;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.tools.StackTraceRecorder;
import com.lorbenex.polars.ubs.path.ChunkRegionPath;
import com.lorbenex.polars.ubs.path.VCSPathSystem;
import com.lorbenex.polars.ubs.proto.VCSFileSystemMetaDroppedPathIdsProto;
import com.lorbenex.polars.ubs.proto.VCSFileSystemMetaProto;

import java.time.Duration;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 存储在MetaStore中的path格式:
 * REGION + "." + chunkRegion + "." + postfix ，例如 REGION/chunkRegion/pathSplits
 * 存储文件的列表 <br>
 * $REGION/chunk_region/file_path &lt;&gt;
 */
public class FileSystemMetaStore implements VirtualFileSystemMeta {
    /**
     * Shared by all instances; each constructor records its root path string and close removes it.
     */
    public static final StackTraceRecorder stack = new StackTraceRecorder();

    private static final Logger LOGGER = LoggerFactory.getLogger(FileSystemMetaStore.class);
    private final VCSPathSystem vcsPathSystem;
    private final MetaStore metaStore;
    /**
     * Maps a path id to the path it was marked deleted from; loaded at construction and written
     * back whole by persistMark.
     */
    private final Map<String, XPath> droppedIds = new ConcurrentHashMap<>();
    /**
     * Holds at most 2048 parsed records, each dropped after 8 minutes without access; absent
     * records are never cached, so a miss for a missing path reaches the store every time.
     */
    private final Cache<ChunkRegionPath, VCSFileSystemMetaProto> metaProtoCache = CacheBuilder.newBuilder().
            maximumSize(2048).
            expireAfterAccess(Duration.ofMinutes(8)).build();
    /**
     * 缓存未命中时加载元数据的锁，避免重复加载
     */
    private final Lock lock = new ReentrantLock();

    public FileSystemMetaStore(VCSPathSystem system, MetaStore metaStore) {
        stack.record(system.getRoot().toString());
        this.vcsPathSystem = system;
        this.metaStore = metaStore;
        this.initMarkedDeleted();
    }

    private ChunkRegionPath getRegionPath(XPath path) {
        return vcsPathSystem.getRegionPath(path);
    }

    private Optional<VCSFileSystemMetaProto> get(ChunkRegionPath regionPath) {
        //查缓存
        VCSFileSystemMetaProto ifPresent = metaProtoCache.getIfPresent(regionPath);
        if (ifPresent != null) {
            return Optional.of(ifPresent);
        }
        //加锁
        lock.lock();
        try {
            //再查缓存
            ifPresent = metaProtoCache.getIfPresent(regionPath);
            if (ifPresent != null) {
                return Optional.of(ifPresent);
            }
            // Only reached on a second miss under the lock, so a region is loaded once even when
            // many threads miss together.
            Optional<byte[]> metaData = metaStore.getMetaData(regionPath.toXPath());
            if (!metaData.isPresent()) {
                return Optional.empty();
            }
            try {
                VCSFileSystemMetaProto value = VCSFileSystemMetaProto.parseFrom(metaData.get());
                metaProtoCache.put(regionPath, value);
                return Optional.of(value);
            } catch (InvalidProtocolBufferException e) {
                // Bytes that do not parse as a record fail the read instead of being treated as
                // absent.
                throw new IllegalStateException("Path:" + regionPath, e);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * init the marked deleted path
     */
    private void initMarkedDeleted() {
        Optional<byte[]> metaData = metaStore.getMetaData(vcsPathSystem.getMarkedDeletedItemsPath());
        if (metaData.isPresent()) {
            try {
                VCSFileSystemMetaDroppedPathIdsProto droppedPathIdsProto =
                        VCSFileSystemMetaDroppedPathIdsProto.parseFrom(metaData.get());
                droppedPathIdsProto.getId2PathMap().forEach((s, s2) -> {
                    XPath path = droppedIds.put(s, XPath.get(s2));
                });
            } catch (InvalidProtocolBufferException e) {
                // Unreadable stored marks make the constructor fail.
                throw new IllegalArgumentException(e);
            }
        }
    }

    @Override
    public void close() {
        stack.remove(vcsPathSystem.getRoot().toString());
    }

    @Override
    public void markDelete(XPath... paths) {
        for (int i = 0; i < paths.length; i++) {
            XPath path = paths[i];
            Optional<String> pathId = getPathId(path);
            if (pathId.isPresent()) {
                // The record is removed before the id is remembered; paths without a record are
                // only logged, yet the marks are still persisted once at the end.
                delete(path);
                droppedIds.put(pathId.get(), path);
            } else {
                LOGGER.warn("The path:[" + path.toString() + "] not exist");
            }
        }
        this.persistMark();
    }

    @Override
    public Map<String, XPath> getMarkDeletePathId() {
        // Read-only view backed by the live concurrent map, so later marks and removals show
        // through it.
        return Collections.unmodifiableMap(droppedIds);
    }

    @Override
    public void persistMark() {
        VCSFileSystemMetaDroppedPathIdsProto.Builder builder = VCSFileSystemMetaDroppedPathIdsProto.newBuilder();
        // The whole current map is serialised and replaces the stored copy, so removed ids
        // disappear from the store too.
        droppedIds.forEach((s, path) -> builder.putId2Path(s, path.toString()));
        metaStore.putMetaData(vcsPathSystem.getMarkedDeletedItemsPath(), builder.build().toByteArray());
    }

    @Override
    public void removeMarkedDeletePathIds(String... ids) {
        for (String id : ids) {
            // Ids not in the map are ignored.
            droppedIds.remove(id);
        }
        this.persistMark();
    }

    @Override
    public void create(XPath path, String pathId) {
        ChunkRegionPath regionPath = getRegionPath(path);
        Optional<VCSFileSystemMetaProto> optional = get(regionPath);
        if (optional.isPresent()) {
            VCSFileSystemMetaProto vcsFileSystemMetaProto = optional.get();
            // Creating an existing path with the same id just rewrites it; a different id throws.
            if (!Objects.equals(pathId, vcsFileSystemMetaProto.getPathId())) {
                throw new IllegalStateException(
                        String.format("try to create the path:[%s] again and the same path with meta id:[%s] is available now",
                                regionPath, vcsFileSystemMetaProto.getPathId())
                );
            }
        }
        VCSFileSystemMetaProto build = VCSFileSystemMetaProto.newBuilder().setPathId(pathId).build();
        // Written without touching the cache: by this point any cached record already carries the
        // same id, because a different one throws above.
        metaStore.putMetaData(regionPath.toXPath(), build.toByteArray());
    }

    @Override
    public void delete(XPath path) {
        ChunkRegionPath regionPath = getRegionPath(path);
        // Invalidate and remove run under the loader's lock, so a concurrent miss cannot re-cache
        // the record after it is removed.
        lock.lock();
        try {
            metaProtoCache.invalidate(regionPath);
            metaStore.removeMetaData(regionPath.toXPath());
        } finally {
            lock.unlock();
        }
    }

    @Override
    public Optional<String> getPathId(XPath path) {
        ChunkRegionPath regionPath = getRegionPath(path);
        Optional<VCSFileSystemMetaProto> optional = get(regionPath);
        return optional.map(VCSFileSystemMetaProto::getPathId);
    }

    @Override
    public Iterator<XPath> getAllPaths() {
        return metaStore.getKeysByPrefix(vcsPathSystem.getRegion(), false);
    }

    @Override
    public String getTemporaryUuidName() {
        // A random UUID with its dashes stripped, giving 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
