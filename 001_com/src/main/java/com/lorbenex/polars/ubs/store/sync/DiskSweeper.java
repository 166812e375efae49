/*
 * Removes local data that the sync master does not back. sweep walks each path the virtual file
 * system holds and asks the master about it: a path the master lacks is deleted locally; one it
 * marks deleted is deleted locally and then removed from the master for this node; any other goes
 * to cleanChunk. cleanChunk marks for deletion each local chunk missing from the master's standard
 * chunk ids, then opens a cleaner to clear data and report the chunk ids left back to the master.
 */
package com.lorbenex.polars.ubs.store.sync;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.ubs.NodeIdentity;
import com.lorbenex.polars.ubs.path.ChunkLogicalPath;
import com.lorbenex.polars.ubs.store.sync.master.SyncMasterClient;
import com.lorbenex.polars.ubs.store.sync.master.SyncPathMetaItem;
import com.lorbenex.polars.ubs.store.vcs.VirtualFileCleaner;
import com.lorbenex.polars.ubs.store.vcs.VirtualFileDeleteMarker;
import com.lorbenex.polars.ubs.store.vcs.VirtualFileSystem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description: 删除磁盘多余的文件
 */
public class DiskSweeper {
    private static final Logger LOGGER = LoggerFactory.getLogger(DiskSweeper.class);

    private final SyncMasterClient client;
    private final VirtualFileSystem vfs;
    private final NodeIdentity identity;

    /**
     * Allows one sweep at a time; it is taken with tryLock, so a concurrent caller logs and
     * returns instead of waiting.
     */
    private final Lock lock = new ReentrantLock();

    public DiskSweeper(SyncMasterClient client, VirtualFileSystem vfs, NodeIdentity identity) {
        this.client = client;
        this.vfs = vfs;
        this.identity = identity;
    }

    /**
     * forceCompact is handed on to the cleaner's clear call; reason is only logged.
     */
    public void sweep(boolean forceCompact, String reason) {
        LOGGER.info("node:[{}]start sweep:[{}]", identity, reason);
        boolean tryLock = lock.tryLock();
        if (!tryLock) {
            LOGGER.info("It's already being executed");
            return;
        }

        try {
            Iterator<XPath> allPaths = vfs.getAllPaths();
            while (allPaths.hasNext()) {
                XPath path = allPaths.next();

                // Errors are handled per path: a failing path is logged and the sweep goes on with
                // the next one. An interrupt ends the sweep.
                try {
                    Optional<ChunkLogicalPath> logicalPath = vfs.getLogicalPath(path);
                    String diskPath = "Not Exist";
                    if (logicalPath.isPresent()) {
                        diskPath = logicalPath.get().toXPath().toString();
                    }
                    LOGGER.info("try to sweep the path:[{}] and the disk path:[{}]", path, diskPath);

                    Optional<SyncPathMetaItem> info = client.getInfo(path);
                    if (info.isPresent()) {
                        SyncPathMetaItem syncPathMetaInfo = info.get();
                        if (syncPathMetaInfo.isDelete()) {
                            LOGGER.info("The path:[{}] mark deleted", path);
                            // The local delete comes first, so if it throws, removePath is not
                            // reached and the master entry for this node stays.
                            vfs.delete(path, true);
                            //删除这个path
                            client.removePath(path, identity, false);
                            continue;
                        } else {
                            //仅持有标准块的才需要确认
                            cleanChunk(forceCompact, path, syncPathMetaInfo);
                            continue;
                        }

                    } else {
                        //不存在，直接全删了
                        LOGGER.info("The path:[{}] need to delete,cause it does not exist in the master", path);
                        vfs.delete(path, true);
                        continue;
                    }
                } catch (InterruptedException e) {
                    // Restores the interrupt flag for the caller; the finally block still releases
                    // the lock.
                    Thread.currentThread().interrupt();
                    LOGGER.info("sweep interrupted at path:[{}]", path);
                    return;
                } catch (Exception e) {
                    // Any other failure only skips this path.
                    LOGGER.info("deal with path:[{}] get error", path, e);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Timeout given to both lock-opening calls in cleanChunk; it is public and mutable, so a
     * change affects every sweeper.
     */
    public static int TIMEOUT = 100;

    private void cleanChunk(boolean force, XPath path, SyncPathMetaItem syncPathMetaInfo) throws IOException, InterruptedException {
        List<Long> blockIds = syncPathMetaInfo.getStandardChunkIds();
        List<Long> dropIds = new ArrayList<>();
        // An empty result is treated as the path being held: nothing is marked or cleared.
        Optional<VirtualFileDeleteMarker> virtualFileDeleteMarkerOptional = vfs.openDeleteMarkerWithWriteLock(path, TIMEOUT);
        if (virtualFileDeleteMarkerOptional.isPresent()) {
            VirtualFileDeleteMarker virtualFileDeleteMarker = virtualFileDeleteMarkerOptional.get();
            try {
                long[] allChunkIds = virtualFileDeleteMarker.getAllChunkIds();
                for (int i = 0; i < allChunkIds.length; i++) {
                    // Linear, boxed lookup in the master's list; for example local ids [1, 2, 3]
                    // with standard ids [1, 3] drop only chunk 2.
                    if (!blockIds.contains(allChunkIds[i])) {
                        virtualFileDeleteMarker.delete(allChunkIds[i], false);
                        dropIds.add(allChunkIds[i]);
                    }
                }
            } finally {
                // In finally so the marker is closed even if a delete throws, and always before
                // the cleaner is opened.
                virtualFileDeleteMarker.close();
            }

            LOGGER.info("The path:[{}] mark chunk:[{}]", path, dropIds);
            //尝试清理数据
            Optional<VirtualFileCleaner> virtualFileCleaner = vfs.openCleaner(path, TIMEOUT);
            if (virtualFileCleaner.isPresent()) {
                VirtualFileCleaner cleaner = virtualFileCleaner.get();
                try {
                    cleaner.clear(force);
                    // Reports to the master the chunk ids the cleaner still holds after clearing.
                    client.syncPathIdsIfPresent(path, identity, cleaner.getAllChunkIds());
                } finally {
                    cleaner.close();
                }
            } else {
                // Marks already made stay in place; only clearing and the report to the master are
                // skipped.
                LOGGER.warn("The path:[{}] is still held, confirmation may be required and skip it now", path);
                return;
            }
        } else {
            LOGGER.warn("The path: [{}] is held, skip mark clean chunk.", path);
        }
    }
}
