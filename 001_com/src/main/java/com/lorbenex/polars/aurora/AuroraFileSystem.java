/*
 * Tracks aurora files by XPath: allPaths holds live paths, and uselessPaths holds deleted paths
 * whose disk data still awaits cleanup. Both sets are saved together as one FileSystem proto under
 * getFileSystemMeta. Opened files are cached in auroraFileMap, and getFile loads them lazily from
 * each path's FileMeta record. deleteFile moves a path from live to useless, and cleanUseless
 * later destroys the data on disk and drops the path.
 */
package com.lorbenex.polars.aurora;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.proto.aurora.AuroraMeta;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.report.common.collect.Sets;
import com.lorbenex.polars.rocks.MetaStore;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuroraFileSystem {
    private static final Logger LOGGER = LoggerFactory.getLogger(AuroraFileSystem.class);
    /**
     * Cache of opened files; createFile and getFile only add entries for paths in allPaths.
     */
    private final Map<XPath, AuroraFile> auroraFileMap = new ConcurrentHashMap<>();
    /**
     * Files deleted without being destroyed are kept here so cleanUseless can destroy and close
     * them later.
     */
    private final Map<XPath, AuroraFile> uselessAuroraFiles = new ConcurrentHashMap<>();
    /**
     * Reentrant because createFile, put4Import and deleteFile call persist, which locks again.
     */
    private final Lock lock = new ReentrantLock();
    private final MetaStore metaStore;
    private final AuroraPathSystem pathSystem;

    private final Set<XPath> allPaths;
    private final Set<XPath> uselessPaths;


    public AuroraFileSystem(MetaStore metaStore, AuroraPathSystem pathSystem, Set<XPath> allPaths, Set<XPath> uselessPaths) {
        this.metaStore = metaStore;
        this.pathSystem = pathSystem;
        // Copies the given sets; uselessPaths is concurrent because cleanUseless reads and removes
        // entries without taking the lock.
        this.allPaths = new HashSet<>(allPaths);
        this.uselessPaths = Sets.newConcurrentHashSet();
        this.uselessPaths.addAll(uselessPaths);
    }

    public AuroraFileSystem(MetaStore metaStore, AuroraPathSystem pathSystem) {
        this.metaStore = metaStore;
        this.pathSystem = pathSystem;
        this.allPaths = new HashSet<>();
        this.uselessPaths = Sets.newConcurrentHashSet();
    }

    protected Map<XPath, AuroraFile> getAuroraFileMap() {
        return ImmutableMap.copyOf(auroraFileMap);
    }


    public AuroraFile createFile(XPath path) {
        lock.lock();
        try {
            // A path can be created only if it is neither live nor useless, so a deleted path
            // stays blocked until cleanUseless removes it.
            if (this.allPaths.contains(path)) {
                throw new IllegalArgumentException("Path:" + path + " exists");
            }
            if (this.uselessPaths.contains(path)) {
                throw new IllegalArgumentException("Path:" + path + " is useless now");
            }
            if (this.auroraFileMap.containsKey(path)) {
                throw new IllegalStateException("Path:" + path + " not exist but the aurora file exist ");
            }
            allPaths.add(path);
            SimpleAuroraFileMeta simpleAuroraFileMeta = new SimpleAuroraFileMeta(metaStore, path);
            AuroraFile auroraFile = new SimpleAuroraFile(simpleAuroraFileMeta, this.pathSystem.getDiskPath(path));
            // The file meta is stored under its own path before the file is cached and the path
            // set is persisted.
            metaStore.putMetaData(path, simpleAuroraFileMeta.toBytes());
            this.auroraFileMap.put(path, auroraFile);
            this.persist();
            return auroraFile;
        } finally {
            lock.unlock();
        }
    }

    protected void persist() {
        lock.lock();
        try {
            AuroraMeta.FileSystem.Builder builder = AuroraMeta.FileSystem.newBuilder();
            // Each path string maps to the value 1; Aurora.read uses only the keys.
            this.allPaths.forEach(x -> builder.putAllPaths(x.toString(), 1));
            this.uselessPaths.forEach(x -> builder.putUselessPaths(x.toString(), 1));
            metaStore.putMetaData(pathSystem.getFileSystemMeta(), builder.build().toByteArray());
        } finally {
            lock.unlock();
        }
    }

    public Optional<AuroraFile> getFile(String spaceUuid, String tableUuid) {
        return this.getFile(this.pathSystem.getTable(spaceUuid, tableUuid));
    }

    /**
     * Marks the path live without creating meta or an instance; getFile later loads it if stored
     * meta exists.
     */
    public void put4Import(XPath path) {
        lock.lock();
        try {
            this.allPaths.add(path);
            this.persist();
        } finally {
            lock.unlock();
        }
    }

    public Optional<AuroraFile> getFile(XPath path) {
        lock.lock();
        try {
            // Lookup order: the cache, then the live set, then the stored meta.
            if (this.auroraFileMap.containsKey(path)) {
                return Optional.ofNullable(this.auroraFileMap.get(path));
            }
            if (!this.allPaths.contains(path)) {
                return Optional.empty();
            }
            Optional<byte[]> metaData = metaStore.getMetaData(path);
            if (metaData.isPresent()) {
                try {
                    AuroraMeta.FileMeta fileMeta = AuroraMeta.FileMeta.parseFrom(metaData.get());
                    SimpleAuroraFileMeta simpleAuroraFileMeta = new SimpleAuroraFileMeta(metaStore, fileMeta);
                    // A file whose stored state is writing when loaded is marked corrupt before it
                    // is cached.
                    if (simpleAuroraFileMeta.isWriting()) {
                        simpleAuroraFileMeta.corrupt("table not immutable or init status");
                    }
                    AuroraFile auroraFile = new SimpleAuroraFile(simpleAuroraFileMeta, this.pathSystem.getDiskPath(path));
                    this.auroraFileMap.put(path, auroraFile);
                    return Optional.of(auroraFile);
                } catch (InvalidProtocolBufferException e) {
                    throw new IllegalStateException("Path meta:" + path, e);
                }
            } else {
                // A live path with no stored meta gives an empty result.
                return Optional.empty();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Mark the table file useless: it is deleted and its path kept for later cleaning.
     */
    public void uselessFile(String spaceUuid, String tableUuid, String info) {
        // Always destroys the file data at once.
        XPath xPath = this.pathSystem.getTable(spaceUuid, tableUuid);
        deleteFile(xPath, info, true);
    }

    public void cleanUseless() {
        // Works on a snapshot, so paths may be removed while iterating.
        HashSet<XPath> useless = new HashSet<>(uselessPaths);
        for (XPath p : useless) {
            Path diskPath = pathSystem.getDiskPath(p);
            try {
                AuroraFile auroraFile = uselessAuroraFiles.get(p);
                if (auroraFile != null) {
                    auroraFile.destroyInstance("gc clean");
                    try {
                        auroraFile.close();
                    } catch (IOException e) {
                        LOGGER.error("Closing aurora path" + diskPath.toString(), e);
                    }
                }
                File file = diskPath.toFile();
                if (file.exists()) {
                    FileUtils.forceDelete(file);
                }
                // A path is dropped only after its data is deleted; on failure it stays useless
                // and the next run tries again.
                uselessPaths.remove(p);
                uselessAuroraFiles.remove(p);
            } catch (Exception e) {
                LOGGER.warn("delete aurora path:[{}]." + "Keep this useless path and try to delete later", diskPath, e);
            }
        }
        cleanDiskUseless();
    }

    public void cleanDiskUseless() {
    }

    /**
     * Delete aurora file.
     */
    public void deleteFile(XPath path, String info, boolean forceDestroy) {
        // Any cached instance is removed, marked corrupt and closed first, then the path is moved
        // from the live set to the useless set.
        lock.lock();
        try {
            if (this.auroraFileMap.containsKey(path)) {
                AuroraFile auroraFile = this.auroraFileMap.remove(path);
                // Marked corrupt before closing, so anyone still holding the file sees it as
                // corrupt.
                auroraFile.getMeta().forceCorrupt(info);
                try {
                    auroraFile.close();
                } catch (IOException e) {
                    LOGGER.warn("The aurora file not closed:" + path.toString(), e);
                }
                // With forceDestroy the data is destroyed now; otherwise the instance is parked
                // for cleanUseless.
                if (forceDestroy) {
                    try {
                        auroraFile.destroyInstance(info);
                    } catch (IOException e) {
                        LOGGER.error("Delete aurora file instance:{} got error.", path, e);
                    }

                    try {
                        auroraFile.close();
                    } catch (IOException e) {
                        LOGGER.error("Destroy aurora table failed:" + path.toString(), e);
                        this.uselessAuroraFiles.put(path, auroraFile);
                    }

                } else {
                    this.uselessAuroraFiles.put(path, auroraFile);
                }

            }
            // The path must be live, or this throws after any cached instance was already removed.
            if (!this.allPaths.contains(path)) {
                throw new IllegalStateException("Path meta:" + path + " not exist");
            }
            // The file's own meta record is removed before the path leaves the live set.
            metaStore.removeMetaData(path);
            this.allPaths.remove(path);
            this.persist();
            // Deleting a path that is already useless throws after its live entry is gone.
            if (this.uselessPaths.contains(path)) {
                throw new IllegalStateException("Path meta:" + path + " delete already");
            }
            this.uselessPaths.add(path);
            this.persist();
        } finally {
            lock.unlock();
        }
    }
}
