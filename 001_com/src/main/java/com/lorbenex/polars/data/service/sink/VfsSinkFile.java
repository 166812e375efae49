/*
 * Wraps one counted reference to a virtual store as a sink file. Readers and writers are opened
 * only when the shared resource manager grants a slot, and each one is registered with this file.
 * On close, each reader or writer gives its slot back and releases itself from the file. Closing
 * the file releases the store reference and closes the delete marker that is opened in the
 * constructor. Metadata is read from the store's file header on every call, so values reflect the
 * header at the time of the call.
 */
package com.lorbenex.polars.data.service.sink;

import com.lorbenex.polars.tools.CountReference;
import com.lorbenex.polars.tools.TrustSingleResourceManager;
import com.lorbenex.polars.ubs.store.vcs.VirtualCloseableStore;

import java.util.Optional;
import java.util.UUID;

public class VfsSinkFile extends TrustSingleResourceManager implements SinkFile {

    private final CountReference<VirtualCloseableStore> virtualCloseableStore;
    private final BlockSinkResourceManager blockSinkResourceManager;
    private final String dataPath;
    private final VfsSinkDeleter vfsSinkDeleter;

    public VfsSinkFile(CountReference<VirtualCloseableStore> virtualCloseableStore,
                       BlockSinkResourceManager blockSinkResourceManager,
                       String dataPath) {
        this.virtualCloseableStore = virtualCloseableStore;
        // Registered first, so closing this file always gives back the reference that
        // VfsBlockSinkManager.ensureFile took.
        this.closer.register(virtualCloseableStore::release);
        this.blockSinkResourceManager = blockSinkResourceManager;
        this.dataPath = dataPath;
        // The delete marker is opened once per file and shared by every caller of getSinkDeleter.
        this.vfsSinkDeleter = new VfsSinkDeleter(virtualCloseableStore.get().openDeleteMarker());
        this.closer.register(this.vfsSinkDeleter);
    }

    @Override
    public long[] chunkIds() {
        return this.virtualCloseableStore.get().getAllChunkIds();
    }

    @Override
    public String getDataPath() {
        return this.dataPath;
    }

    @Override
    public long getCreateTimestamp() {
        return this.virtualCloseableStore.get().getFileHeader().getCreateTimestamp();
    }

    @Override
    public Optional<SinkReader> openReader() {
        // The random UUID makes each id unique even when many readers are open on the same logical
        // path. The resource manager tracks slots by this id.
        String id = String.format("%s_%s_%s", UUID.randomUUID(), "sinkReader", this.virtualCloseableStore.get().getLogicalPath());
        // When no slot is granted, no input is opened and an empty result is returned, so callers
        // must handle Optional.empty().
        if (blockSinkResourceManager.applyReader(id)) {
            VfsSinkReader vfsSinkReader = new VfsSinkReader(virtualCloseableStore.get().openInput(),
                    blockSinkResourceManager,
                    id, this);
            // Registered so this file tracks the open reader. The reader's close calls __release
            // to remove itself again.
            this.__registerAppliedResource(vfsSinkReader);
            return Optional.of(vfsSinkReader);
        }
        return Optional.empty();
    }

    @Override
    public Optional<SinkWriter> openWriter() {
        String id = String.format("%s_%s_%s", UUID.randomUUID(), "sinkWriter", this.virtualCloseableStore.get().getLogicalPath());
        // Same slot scheme as openReader, counted against the writer limit.
        if (blockSinkResourceManager.applyWriter(id)) {
            VfsSinkWriter vfsSinkWriter = new VfsSinkWriter(virtualCloseableStore.get().openOutput(),
                    blockSinkResourceManager,
                    id, this);
            this.__registerAppliedResource(vfsSinkWriter);
            return Optional.of(vfsSinkWriter);
        }
        return Optional.empty();
    }

    @Override
    public SinkDeleter getSinkDeleter() {
        return this.vfsSinkDeleter;
    }

    @Override
    public SinkFileMeta getSinkFileMeta() {
        // The returned view holds no copied values. Each getter reads the store again.
        return new SinkFileMeta() {
            @Override
            public long getDataSize() {
                return VfsSinkFile.this.virtualCloseableStore.get().getDataDiskSize();
            }

            @Override
            public long getCreateTimestamp() {
                return VfsSinkFile.this.virtualCloseableStore.get().getFileHeader().getCreateTimestamp();
            }

            @Override
            public long getLastCloseWriteTimestamp() {
                return VfsSinkFile.this.virtualCloseableStore.get().getFileHeader().getLastCloseWriteTimestamp();
            }

            @Override
            public long getLastCloseReadTimestamp() {
                return VfsSinkFile.this.virtualCloseableStore.get().getFileHeader().getLastCloseReadTimestamp();
            }
        };
    }

    @Override
    public String __getResourceManagerName() {
        return "SinkFile_" + this.virtualCloseableStore.get().__getResourceManagerName();
    }


}
