/*
 * Reads chunks from the local virtual file first and falls back to the remote sync channel. When
 * caching is on, each remotely read chunk is written to a local output so later reads find it
 * locally. Every chunk successfully read is recorded. On close, those ids are reported to the sync
 * master as hotspots, and a failed report is only logged. sync pulls a missing chunk from the
 * remote into the local output without returning it to the caller.
 */
package com.lorbenex.polars.ubs.store.sync;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.tools.Reference;
import com.lorbenex.polars.tools.resource.BaseSafeResource;
import com.lorbenex.polars.tools.resource.SafeResource;
import com.lorbenex.polars.ubs.NodeIdentity;
import com.lorbenex.polars.ubs.store.ChunkNotExistException;
import com.lorbenex.polars.ubs.store.sync.master.SyncMasterClient;
import com.lorbenex.polars.ubs.store.vcs.ChunkInput;
import com.lorbenex.polars.ubs.store.vcs.VirtualFileInput;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncFileInput extends BaseSafeResource implements ChunkInput {
    private static final Logger LOGGER = LoggerFactory.getLogger(SyncFileInput.class);

    private final XPath path;
    private final NodeIdentity nodeIdentity;
    private final VirtualFileInput input;
    private final SyncChannelInput remote;

    private final Optional<SyncFileOutput> output;
    /**
     * When true, an output must be present, since remote reads write through output.get().
     */
    private final boolean cached;
    private boolean tryReadRemote = false;
    /**
     * Ids read through readToHeap, kept as a set so repeated reads report each id once.
     */
    private Set<Long> aquiredIds = new HashSet<>();

    public SyncFileInput(
            XPath path, NodeIdentity nodeIdentity,
            VirtualFileInput input, SyncChannelInput remote,
            Optional<SyncFileOutput> output, SyncMasterClient master,
            boolean cached,
            Consumer<SafeResource> releaser) {
        this.path = path;
        this.nodeIdentity = nodeIdentity;
        closer.register(() -> releaser.accept(this));
        this.input = closer.register(input);
        this.remote = closer.register(remote);
        this.output = output;
        this.cached = cached;
        if (output.isPresent()) {
            closer.register(this.output.get());
        }
        // The hotspot report runs when the closer runs, and is skipped when nothing was read.
        closer.register(() -> {
            if (!aquiredIds.isEmpty()) {
                long[] ids = ArrayUtils.toPrimitive(aquiredIds.toArray(new Long[0]));
                try {
                    master.reportHotspot(path, ids);
                } catch (Exception e) {
                    LOGGER.warn(String.format("Report xpath:[%s] chunkIds:[%s] error", path, Arrays.toString(ids)), e);
                }
            }
        });
    }

    @Override
    public void readToHeap(long chunkId, Reference<ByteBuffer> readDataHolder) throws IOException, ChunkNotExistException {
        // Local data wins: the remote is consulted only when the local file lacks the chunk.
        if (input.contains(chunkId)) {
            input.readToHeap(chunkId, readDataHolder);
            aquiredIds.add(chunkId);
        } else {
            if (!tryReadRemote) {
                tryReadRemote = true;
            }
            if (remote.contains(chunkId)) {
                remote.readToHeap(chunkId, readDataHolder);
                aquiredIds.add(chunkId);

                if (cached) {
                    // The read-only duplicate has its own position and limit, so flip limits it to
                    // the bytes just read without moving the holder's buffer; for example, after
                    // 100 bytes are written, the duplicate's position is 100, and flip gives
                    // position 0, limit 100.
                    ByteBuffer byteBuffer = readDataHolder.get().asReadOnlyBuffer();
                    byteBuffer.flip();
                    output.get().write(chunkId, byteBuffer);
                }
            } else {
                // Thrown when neither side has the chunk, naming the remote targets that were
                // asked.
                throw new ChunkNotExistException(String.format("path:[%s] remote node:[%s],expect chunk id:[%s]", path, Arrays.toString(remote.getTarget()), chunkId));
            }

        }
    }

    /**
     * Copies a chunk into the local output when it is missing locally, and does nothing when it is
     * already present. It needs an output, as from the cached open path. Ids synced here are not
     * added to the hotspot report.
     */
    public void sync(long chunkId) throws IOException, ChunkNotExistException {
        if (!input.contains(chunkId)) {
            //got chunk from other server
            if (!tryReadRemote) {
                tryReadRemote = true;
            }
            if (remote.contains(chunkId)) {
                // Starts from a 1024-byte heap buffer held in a Reference, which the remote read
                // fills.
                Reference<ByteBuffer> readDataHolder = Reference.wrap(ByteBuffer.allocate(1024));
                remote.readToHeap(chunkId, readDataHolder);
                ByteBuffer byteBuffer = readDataHolder.get().asReadOnlyBuffer();
                byteBuffer.flip();
                output.get().write(chunkId, byteBuffer);
            } else {
                throw new ChunkNotExistException("Sync Chunk id: " + chunkId);
            }

        }
    }

    /**
     * Only ids in the local file are returned, not those available remotely.
     */
    public long[] getLocalIds() {
        return input.getChunkIds();
    }


    @Override
    public String toString() {
        return "sync_input:" + path;
    }

    @Override
    public boolean contains(long chunkId) {
        // True if either the local file or the remote channel has the chunk, matching the lookup
        // order of readToHeap.
        return input.contains(chunkId) || remote.contains(chunkId);
    }
}
