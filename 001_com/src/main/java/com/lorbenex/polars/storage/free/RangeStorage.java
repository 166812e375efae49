/*
 * Manages one range of a table's storage: a fixed column set and a map of block metadata keyed by
 * block id, which it saves to the meta store under a key built from the table uuid and sub index.
 * A caller gets a writer from createOutputStream, which opens one output per column and passes
 * them to the injected writer creator. The writer is kept in instance and guarded by writerLocker,
 * so a second request fails while one is outstanding. releaseWriter must then receive that same
 * stream; it unlocks the parent's output columns, persists metadata and clears the slot. Block
 * changes and max-block-id calls are forwarded to the parent FreeStorage.
 */
package com.lorbenex.polars.storage.free;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.PersistUtils;
import com.lorbenex.polars.core.SchemaXPathSystem;
import com.lorbenex.polars.core.SpacePathSystem;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.core.bus.Events;
import com.lorbenex.polars.core.vfs.VirtualFileOutput;
import com.lorbenex.polars.core.vfs.VirtualFileSystem;
import com.lorbenex.polars.io.BlockOutputStream;
import com.lorbenex.polars.report.common.annotations.VisibleForTesting;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.spi.data.utils.BytesHolder;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.storage.BlockStorageMeta;
import com.lorbenex.polars.tools.TableIdentity;
import com.lorbenex.polars.utils.ExtendedDataOutputStream;

import java.io.Closeable;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RangeStorage  {
    private static final Logger LOGGER = LoggerFactory.getLogger(RangeStorage.class);
    protected final RangeStorageMeta meta;
    protected final FreeStorage.WriterCreator writerCreator;
    private final FreeStorage storages;
    private final TableIdentity table;
    private final SchemaXPathSystem spacePathSystem;
    private final MetaStore metaStore;
    private final VirtualFileSystem fileSystem;
    private final Lock writerLocker = new ReentrantLock();
    /**
     * Holds the writer returned by a successful createOutputStream until the matching
     * releaseWriter clears it. Both set and clear happen under writerLocker, and volatile makes
     * the current value visible to other threads.
     */
    private volatile FreeBlockWriter instance = null;

    public RangeStorage(final RangeStorageMeta meta,
                        final FreeStorage storage,
                        final TableIdentity table,
                        final SchemaXPathSystem spacePathSystem,
                        final MetaStore metaStore,
                        final VirtualFileSystem fileSystem,
                        final FreeStorage.WriterCreator writerCreator) {
        this.meta = meta;
        this.storages = storage;
        this.table = table;
        this.spacePathSystem = spacePathSystem;
        this.metaStore = metaStore;
        this.fileSystem = fileSystem;
        this.writerCreator = writerCreator;
    }

    /**
     * Builds an instance with storages and writerCreator left null. Only serialize, toByteArray,
     * persist and delete avoid those fields, so those are the usable calls on such an instance.
     */
    private RangeStorage(final RangeStorageMeta meta,
                         final TableIdentity table,
                         final SpacePathSystem spacePathSystem,
                         final MetaStore metaStore,
                         final VirtualFileSystem fileSystem) {
        this.meta = meta;
        this.table = table;
        this.spacePathSystem = spacePathSystem;
        this.metaStore = metaStore;
        this.fileSystem = fileSystem;
        storages = null;
        writerCreator = null;
    }

    public static RangeStorage createRangeStorage4Serialize(final RangeStorageMeta meta,
                                                            final TableIdentity table,
                                                            final SpacePathSystem spacePathSystem,
                                                            final MetaStore metaStore,
                                                            final VirtualFileSystem fileSystem) {
        return new RangeStorage(meta, table, spacePathSystem, metaStore, fileSystem);
    }

    @NotNull
    public static XPath[] buildWritePaths(final SchemaXPathSystem spacePathSystem, final String uuid, final Column[] allColumns) {
        final XPath[] datPath = Arrays.stream(allColumns)
                .map(column -> spacePathSystem.getColumn(uuid, column.serialPosition))
                .toArray(XPath[]::new);
        return datPath;
    }

    /**
     * Same as the Column variant, but takes serial positions directly.
     */
    public static XPath[] buildWritePaths(final SchemaXPathSystem spacePathSystem, final String uuid, final int[] allColumnIndexes) {
        final XPath[] datPath = Arrays.stream(allColumnIndexes).mapToObj(index -> spacePathSystem.getColumn(uuid, index)).toArray(XPath[]::new);
        return datPath;
    }

    /**
     * Closes every non-null output. Any close failure is attached to the given exception as
     * suppressed, so the exception the caller rethrows is still the original cause.
     */
    public static void release(final Closeable[] outputs, final Exception exception) {
        final Closer closer = Closer.create();
        for (final Closeable output : outputs) {
            if (output != null) {
                closer.register(output);
            }
        }
        try {
            closer.close();
        } catch (final IOException e) {
            exception.addSuppressed(e);
        }
    }

    public RangeStorageMeta getMeta() {
        return meta;
    }

    /**
     * Returns true only when every id is present in this range. An empty array returns true.
     */
    protected boolean containBlockIds(final long[] blockIds) {
        for (int i = 0; i < blockIds.length; i++) {
            if (!meta.allBlockMateByBlockId.containsKey(blockIds[i])) {
                return false;
            }
        }
        return true;
    }

    public Column[] getColumns() {
        return meta.getColumns();
    }

    @VisibleForTesting
    protected VirtualFileSystem getFileSystem() {
        return fileSystem;
    }

    public Map<Long, BlockStorageMeta> getBlockMetas() {
        return meta.getAllBlockMateByBlockId();
    }


    public BlockOutputStream createOutputStream(final long taskId) throws IOException {
        // tryLock does not wait: if another thread holds the lock, the call falls through to the
        // final throw. The same message is used when a writer is already outstanding.
        if (writerLocker.tryLock()) {
            try {
                if (instance != null) {
                    throw new IllegalStateException("table:" + table.toString() + " sub storage" + meta.getSubIndex() + " is writing data now");
                }
                // Indexes existing blocks by checksum for the writer creator. When two blocks
                // share a checksum, the one visited later replaces the earlier entry.
                final Map<BytesHolder, BlockStorageMeta> checksums = new HashMap<>();
                getBlockMetas().forEach((blockId, blockMeta) -> {
                    final BlockStorageMeta meta = checksums.put(BytesHolder.createAndHash(blockMeta.getChecksum()), blockMeta);
                });
                // One path per column, in getColumns order, so paths[i], outputs[i] and column i
                // line up inside buildWriters.
                final XPath[] paths = buildWritePaths(getColumns());

                final DataColumnWriter[] outputs = new DataColumnWriter[paths.length];
                try {
                    buildWriters(paths, outputs, getColumns());
                    Events.startWriteTableEvent(taskId, table.tableSpace, table.name, table.uuid);
                    instance = writerCreator.createWrite(taskId, this, table, getColumns(), checksums, outputs);
                    return instance;
                } catch (final Exception exception) {
                    release(outputs, exception);
                    throw exception;
                }
            } finally {
                writerLocker.unlock();
            }
        }
        throw new IllegalStateException("table:" + table.toString() + " sub storage" + meta.getSubIndex() + " is writing data now");
    }

    /**
     * The writer kind comes from the column type's compress type, either LZ4 or none. Any other
     * type throws after earlier outputs are already open, and the caller's catch releases them.
     */
    private void buildWriters(final XPath[] paths, final DataColumnWriter[] writers, final Column[] columns) throws IOException {
        for (int i = 0; i < paths.length; i++) {
            final VirtualFileOutput virtualFileOutput = fileSystem.openOutput(paths[i]);
            final FieldType type = columns[i].type;
            if (type.getCompressType().equals(FieldTypes.LZ4_COMPRESS_TYPE)) {
                writers[i] = new DataColumnWriter.Lz4DataColumnWriter(virtualFileOutput, columns[i]);
            } else if (type.getCompressType().equals(FieldTypes.NONE_COMPRESS_TYPE)) {
                writers[i] = new DataColumnWriter.UncompressDataColumnWriter(virtualFileOutput, columns[i]);
            } else {
                throw new UnsupportedOperationException(String.format("Column:[%s] ", columns[i]));
            }
        }
    }

    public XPath[] buildWritePaths(final Column[] allColumns) {
        return buildWritePaths(spacePathSystem, table.uuid, allColumns);
    }

    /**
     * Needs the exact stream from createOutputStream, compared by identity. Like
     * createOutputStream it does not wait for the lock; if the lock is held, it throws
     * UnsupportedOperationException.
     */
    public void releaseWriter(final String taskName, final BlockOutputStream outputStream) throws IOException {
        Preconditions.checkNotNull(outputStream);
        if (writerLocker.tryLock()) {
            try {
                if (outputStream != instance) {

                    // The error message carries the foreign writer's task id when the stream is a
                    // FreeBlockWriter, and otherwise its class name.
                    if (outputStream instanceof FreeBlockWriter) {
                        final long taskId = ((FreeBlockWriter) outputStream).getTaskId();
                        throw new IllegalStateException("try to release wrong output stream which not belong to current storage." +
                                "the output belong taskId:" + taskId);
                    }
                    throw new IllegalStateException("try to release wrong output stream which not belong to current VFS storage." +
                            "the output class:" +
                            outputStream.getClass().getSimpleName());
                }

                LOGGER.info("Task:[{}],table:[{}] storage release range:[{}] writer.", taskName, table.name, meta.getSubIndex());

                // The parent's column locks are released before persist runs, so they are freed
                // even if persist fails.
                storages.unlockOutputColumns(meta.columns);

                // The end event and clearing instance run even when persist throws, so a new
                // writer can still be created. The cast holds because the stream equals instance,
                // which came from the writer creator.
                try {
                    persist();
                } finally {
                    Events.endWriteTableEvent(((FreeBlockWriter) outputStream).getTaskId(), table.tableSpace, table.name, table.uuid);
                    instance = null;
                }

            } finally {
                writerLocker.unlock();
            }

        } else {
            throw new UnsupportedOperationException();
        }
    }

    public TableIdentity getTable() {
        return table;
    }

    /**
     * Rejects an id already in this range, then records the block locally before forwarding it,
     * with this range's sub index, to the parent.
     */
    protected void updateAndIdIncrease(final BlockStorageMeta blockStorageMeta) {
        Preconditions.checkArgument(!getBlockMetas().containsKey(blockStorageMeta.getBlockId()));
        meta.allBlockMateByBlockId.put(blockStorageMeta.getBlockId(), blockStorageMeta);
        storages.updateAndIdIncrease(meta.subIndex, blockStorageMeta);
    }

    protected synchronized void removeBlocks(final long blockId) {
        removeBlocks(ImmutableList.of(blockId));
    }

    /**
     * Ids are checked and removed one at a time. An absent id throws, and the ids before it stay
     * removed.
     */
    protected synchronized void removeBlocks(final List<Long> blockIds) {
        LOGGER.info("Table:[{}] range:[{}] delete block:{}",
                storages.getTable(),
                Arrays.toString(getColumns()),
                blockIds);
        blockIds.forEach(this::removeBlock);
    }

    private void removeBlock(final long blockId) {
        Preconditions.checkArgument(getBlockMetas().containsKey(blockId),
                "Table:[%s] range:[%s] not contain block:[%s]",
                storages.getTable(),
                Arrays.toString(getColumns()),
                blockId
        );
        meta.allBlockMateByBlockId.remove(blockId);
        storages.removeBlock(blockId);
    }

    public void serialize(final ExtendedDataOutputStream dout) throws IOException {
        meta.serialize(dout);
    }

    public byte[] toByteArray() throws IOException {
        // persist writes these bytes to the meta store, and they are produced by serialize.
        return PersistUtils.toByteArray(this::serialize, 2L);
    }

    public void persist() throws IOException {
        // delete removes the metadata stored under this same key.
        final XPath meta = spacePathSystem.getTableDataMeta(table.uuid, getMeta().getSubIndex());
        metaStore.putMetaData(meta, toByteArray());
    }

    public void delete() throws IOException {
        final XPath meta = spacePathSystem.getTableDataMeta(table.uuid, getMeta().getSubIndex());
        metaStore.removeMetaData(meta);
    }

    /**
     * These block-id calls are forwarded to the parent, because this range keeps no counter of its
     * own.
     */
    public long getMaxBlockId() {
        return storages.getMaxBlockId();
    }

    public long getIncreasedMaxBlockIdAndPersist() {
        return storages.getIncreasedMaxBlockIdAndPersist();
    }

    public void updateMaxBlockId(long blockId) {
        storages.updateMaxBlockId(blockId);
    }



}
