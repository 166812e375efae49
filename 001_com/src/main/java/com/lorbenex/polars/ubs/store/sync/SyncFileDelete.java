/*
 * Collects chunk ids to delete and applies them in one batch to the local delete marker, the
 * remote sync channel and the sync master. Deletes are buffered until a forced delete or close.
 * The last id of a batch is the only one persisted with force on the marker and remote, and every
 * id in the batch is reported to the master before the remote forced delete. Remote failures are
 * logged and do not stop the local deletion.
 */
package com.lorbenex.polars.ubs.store.sync;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.tools.resource.BaseSafeResource;
import com.lorbenex.polars.tools.resource.SafeResource;
import com.lorbenex.polars.ubs.NodeIdentity;
import com.lorbenex.polars.ubs.store.sync.master.SyncMasterClient;
import com.lorbenex.polars.ubs.store.vcs.ChunkDelete;
import com.lorbenex.polars.ubs.store.vcs.VirtualFileDeleteMarker;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncFileDelete extends BaseSafeResource implements ChunkDelete {
    private static final Logger LOGGER = LoggerFactory.getLogger(SyncFileDelete.class);

    private final XPath path;
    private final NodeIdentity nodeInfo;
    private final VirtualFileDeleteMarker marker;
    private final SyncChannelDelete remote;
    /**
     * Pending ids not yet applied; emptied after each flush.
     */
    private final List<Long> dropChunks = new ArrayList<>();
    private final SyncMasterClient master;
    private final boolean isHost;

    public SyncFileDelete(
            XPath path, NodeIdentity nodeInfo, VirtualFileDeleteMarker marker,
            SyncChannelDelete remote, SyncMasterClient master, boolean isHost, Consumer<SafeResource> releaser) {
        this.path = path;
        this.nodeInfo = nodeInfo;
        this.isHost = isHost;
        this.marker = marker;
        this.remote = remote;
        this.master = master;
        closer.register(() -> releaser.accept(this));
        closer.register(marker);
        closer.register(remote);
        // Flushing on close makes buffered, non-forced deletes take effect.
        closer.register(this::force);
    }

    @Override
    public void setCallback(Consumer<List<Long>> callback) {
        marker.setCallback(callback);
    }

    @Override
    public void delete(long chunkId, boolean forcePersist) {
        dropChunks.add(chunkId);
        if (forcePersist) {
            force();
        }
    }

    @Override
    protected void start0() {

    }

    /**
     * For pending [5, 7, 9], ids 5 and 7 are deleted without force on the marker (only if present)
     * and on the remote. Then 9 is deleted with force on the marker, the master receives [5, 7,
     * 9], and the remote deletes 9 with force.
     */
    private void force() {
        if (dropChunks.isEmpty()) {
            return;
        }
        for (int i = 0; i < dropChunks.size() - 1; i++) {
            Long id = dropChunks.get(i);
            if (marker.contains(id)) {
                marker.delete(id, false);
            }
            try {
                remote.delete(id, false);
            } catch (Exception e) {
                LOGGER.warn("try to delete remote block:[{}] in path:[{}]  got error", id, path, e);
            }
        }
        // The last id is deleted on the marker without a presence check, unlike the earlier ids.
        Long last = dropChunks.get(dropChunks.size() - 1);
        marker.delete(last, true);
        // Runs after the local forced delete and before the remote one, so a remote failure does
        // not stop the master update.
        master.removeNodeInfo(path, nodeInfo, isHost, dropChunks.stream().mapToLong(Long::longValue).toArray());
        try {
            remote.delete(last, true);
        } catch (Exception e) {
            LOGGER.warn("try to delete remote block:[{}] in path:[{}]  got error", last, path, e);
        }
        // Clearing makes a second flush, for example one triggered on close, return early.
        dropChunks.clear();
    }

    @Override
    public boolean contains(long chunkId) {
        // True if either side still holds the chunk.
        return marker.contains(chunkId) || remote.contains(chunkId);
    }

    @Override
    public String toString() {
        return "sync_delete:" + path;
    }
}
