/*
 * Stores a table's data as column groups, each handled by a RangeStorage ("sub") that is keyed by
 * the sorted serial positions of its columns. The sub index list and the fingerprint map go into
 * the metadata store, with separate counters for the next sub index and the next block id. Readers
 * check the requested columns and block ids against in-memory maps built when subs are loaded.
 * Writers first reserve their columns under columnOpenLocker, then find or create the matching sub
 * under writerLocker. Export and dataImport move the table metadata and every sub's metadata as
 * one byte array.
 */
package com.lorbenex.polars.storage.free;

import com.lorbenex.polars.core.BlockIdSquare;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.PersistUtils;
import com.lorbenex.polars.core.SchemaResource;
import com.lorbenex.polars.core.SchemaXPathSystem;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.TSResource;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.core.vfs.VirtualFileBlockDescriptorIterator;
import com.lorbenex.polars.core.vfs.VirtualFileInput;
import com.lorbenex.polars.core.vfs.VirtualFileReconstruction;
import com.lorbenex.polars.core.vfs.VirtualFileSystem;
import com.lorbenex.polars.io.BlockDescriptorIterator;
import com.lorbenex.polars.io.BlockInputOptions;
import com.lorbenex.polars.io.BlockInputStream;
import com.lorbenex.polars.io.BlockOutputStream;
import com.lorbenex.polars.io.ByteUtils;
import com.lorbenex.polars.io.Storage;
import com.lorbenex.polars.metadata.MetadataStorageManagerException;
import com.lorbenex.polars.report.common.annotations.VisibleForTesting;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.spi.base.DataSourceExpression;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.utils.BytesHolder;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.storage.BlockCleaner;
import com.lorbenex.polars.storage.BlockStorageMeta;
import com.lorbenex.polars.tools.SnapTableIdentity;
import com.lorbenex.polars.tools.TableIdentity;
import com.lorbenex.polars.utils.Constants;
import com.lorbenex.polars.utils.ExtendedDataInputStream;
import com.lorbenex.polars.utils.ExtendedDataOutputStream;
import com.lorbenex.polars.utils.FileUtils;
import com.lorbenex.polars.utils.IntsHolder;
import com.lorbenex.polars.utils.Utils;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Function;
import java.util.stream.IntStream;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FreeStorage implements Storage {
    private static final Logger LOGGER = LoggerFactory.getLogger(FreeStorage.class);
    /**
     * Builds the metadata keys and the per-column file paths for this table.
     */
    protected final SchemaXPathSystem spacePathSystem;
    protected final MetaStore metaStore;
    /**
     * Block id to block metadata across all loaded subs; install and updateAndIdIncrease add to
     * it, removeBlock takes from it.
     */
    protected final Map<Long, BlockStorageMeta> allBlockMateByBlockId;
    /**
     * Block id to the index of the sub that owns the block, kept in step with
     * allBlockMateByBlockId.
     */
    protected final Map<Long, Integer> blockId2Index;
    protected final VirtualFileSystem fileSystem;
    /**
     * Reentrant, so guarded methods such as ensureStorage can call loadStorage, create and fresh,
     * which take the same lock again.
     */
    protected final Lock writerLocker = new ReentrantLock();
    /**
     * Guards openOutputColumns, which is a plain HashSet and is only touched while this lock is
     * held.
     */
    protected final Lock columnOpenLocker = new ReentrantLock();
    /**
     * Cache of loaded subs; loadStorage fills it on demand from the metadata store.
     */
    protected final Map<Integer, RangeStorage> rangeIndex2SubStorage;
    protected final TableIdentity table;
    /**
     * Union of the columns of every sub, rebuilt by fresh and extended by create; input validation
     * reads it.
     */
    protected final Set<Column> allColumns;
    /**
     * Serial positions of columns that currently have an open output stream.
     */
    protected final Set<Integer> openOutputColumns;
    /**
     * Column fingerprint (sorted serial positions) to sub index; it is serialized as part of the
     * table metadata.
     */
    protected final Map<IntsHolder, Integer> columns2index;
    /**
     * Indexes of the subs that exist; loadStorage treats any index missing from this list as
     * absent.
     */
    protected final List<Integer> rangeIndexes;
    /**
     * Next sub index to hand out; create uses it and then increments it.
     */
    protected int maxRangeIndex;
    /**
     * Next block id to hand out, persisted under its own metadata key.
     */
    protected AtomicLong maxBlockId;
    protected ReaderCreator readerCreator;
    protected WriterCreator writerCreator;

    public FreeStorage(SchemaXPathSystem spacePathSystem, MetaStore metaStore, VirtualFileSystem fileSystem, Map<IntsHolder, Integer> columns2index, List<Integer> rangeIndexes, TableIdentity table, int maxRangeIndex, long maxBlock) {
        this.openOutputColumns = new HashSet<>();
        this.spacePathSystem = spacePathSystem;
        this.metaStore = metaStore;
        this.fileSystem = fileSystem;
        this.columns2index = columns2index;
        this.rangeIndexes = rangeIndexes;
        this.blockId2Index = new ConcurrentHashMap<>();
        this.table = table;
        this.allBlockMateByBlockId = new ConcurrentHashMap<>();
        this.rangeIndex2SubStorage = new ConcurrentHashMap<>();
        this.maxRangeIndex = maxRangeIndex;
        this.maxBlockId = new AtomicLong(maxBlock);
        this.allColumns = ConcurrentHashMap.newKeySet();
        // Must run before fresh, because fresh loads RangeStorage objects and each one is built
        // with the current writerCreator.
        this.initCreator();
        this.fresh();
    }

    /**
     * Sorts the columns' serial positions, so the result ignores column order: serial positions 7,
     * 3, 5 give the holder [3, 5, 7].
     */
    public static IntsHolder getColumnFingerPrint(Column[] columns) {
        int[] ints = Arrays.stream(columns).map((c) -> {
            return c.serialPosition;
        }).sorted().mapToInt(Integer::intValue).toArray();
        return IntsHolder.createAndHash(ints);
    }

    /**
     * Resolves the table identity from the snapshot table, then follows the TableIdentity
     * overload.
     */
    public static FreeStorage readOrCreateStorage(SnapTable snapTable, SchemaResource resource) throws IOException {
        return readOrCreateStorage(TableIdentity.create(snapTable), resource);
    }

    /**
     * Converts the TS resource to a schema resource first, then reads or creates as usual.
     */
    public static FreeStorage readOrCreateStorage(SnapTable snapTable, TSResource resource) throws IOException {
        return readOrCreateStorage(TableIdentity.create(snapTable), resource.covertSchema());
    }

    /**
     * When table metadata exists the storage is rebuilt from it; otherwise an empty storage starts
     * with sub index 0 and block id 0, and nothing is written until the first sub is created.
     */
    public static FreeStorage readOrCreateStorage(TableIdentity tableIdentity, SchemaResource resource) throws IOException {
        XPath metaPath = resource.getSpacePathSystem().getTableDataMeta(tableIdentity.uuid);
        Optional<byte[]> metaData = resource.getMetaStore().getMetaData(metaPath);
        if (metaData.isPresent()) {
            return readStorage(tableIdentity, resource, metaData.get());
        } else {
            return new FreeStorage(resource.getSpacePathSystem(), resource.getMetaStore(), resource.getVirtualFileSystem(), new ConcurrentHashMap<>(), new CopyOnWriteArrayList<>(), tableIdentity, 0, 0L);
        }
    }

    /**
     * Always builds an empty storage and ignores any metadata already stored for the table.
     */
    public static FreeStorage createStorage(TableIdentity tableIdentity, SchemaResource resource) throws IOException {
        return new FreeStorage(resource.getSpacePathSystem(), resource.getMetaStore(), resource.getVirtualFileSystem(), new ConcurrentHashMap<>(), new CopyOnWriteArrayList<>(), tableIdentity, 0, 0L);
    }

    /**
     * The two counters are read from their own keys before the table metadata is decoded; either
     * one missing throws IllegalStateException. Only format version 3 has a deserializer here.
     */
    public static FreeStorage readStorage(final TableIdentity tableIdentity, final SchemaResource resource, final byte[] metaData) throws IOException {
        final int subIndex = readSubIndex(resource.getSpacePathSystem(), resource.getMetaStore(), tableIdentity.uuid);
        final long blockIndex = readBlockIndex(resource.getSpacePathSystem(), resource.getMetaStore(), tableIdentity.uuid);
        return PersistUtils.deserialize(metaData, ImmutableMap.of(3L, (PersistUtils.DeserializerV2<FreeStorage>) (iin) -> {
            return deserialize(iin, tableIdentity, resource, subIndex, blockIndex);
        }));
    }

    /**
     * Reads the layout written by serialize: a count, then for each fingerprint its length, its
     * ints and its sub index, then a count and the list of sub indexes.
     */
    public static FreeStorage deserialize(ExtendedDataInputStream iin, TableIdentity tableIdentity, SchemaResource resource, int subIndex, long blockId) throws IOException {
        Map<IntsHolder, Integer> subs = new ConcurrentHashMap<>();
        int subSize = iin.readVInt();

        int i;
        int k;
        for (i = 0; i < subSize; ++i) {
            int intSize = iin.readVInt();
            int[] t = new int[intSize];

            for (k = 0; k < intSize; ++k) {
                t[k] = iin.readVInt();
            }

            subs.put(IntsHolder.createAndHash(t), iin.readVInt());
        }

        List<Integer> indexes = new CopyOnWriteArrayList<>();
        subSize = iin.readVInt();

        for (i = 0; i < subSize; ++i) {
            indexes.add(iin.readVInt());
        }

        return new FreeStorage(resource.getSpacePathSystem(), resource.getMetaStore(), resource.getVirtualFileSystem(), subs, indexes, tableIdentity, subIndex, blockId);
    }

    /**
     * Reads the persisted next block id; a missing key is an error, not a default of zero.
     */
    protected static long readBlockIndex(SchemaXPathSystem spacePathSystem, MetaStore metaStore, String uuid) {
        XPath meta = spacePathSystem.getTableDataMetaBlockMaxIndex(uuid);
        Optional<byte[]> metaData = metaStore.getMetaData(meta);
        if (metaData.isPresent()) {
            return ByteUtils.toLong(metaData.get());
        } else {
            throw new IllegalStateException("Path:" + meta.toString());
        }
    }

    /**
     * Reads the persisted next sub index; like readBlockIndex, it throws when the key is absent.
     */
    protected static int readSubIndex(SchemaXPathSystem spacePathSystem, MetaStore metaStore, String uuid) {
        XPath meta = spacePathSystem.getTableDataMetaSubMaxIndex(uuid);
        Optional<byte[]> metaData = metaStore.getMetaData(meta);
        if (metaData.isPresent()) {
            return ByteUtils.toInt(metaData.get());
        } else {
            throw new IllegalStateException("Path:" + meta.toString() + " meta not exist");
        }
    }

    /**
     * Decodes the layout written by export. Each counter, each sub's metadata and the table
     * metadata go straight into the metadata store, and then the storage is read back through
     * readOrCreateStorage, which now finds the table metadata and takes the read path.
     */
    public static FreeStorage dataImport(byte[] data, final TableIdentity tableIdentity, final SchemaResource resource) throws IOException {
        return PersistUtils.deserialize(data, new PersistUtils.DeserializerV2<FreeStorage>() {
            @Override
            public FreeStorage deserialize(ExtendedDataInputStream inputStream) throws IOException {
                int maxIndex = inputStream.readVInt();
                long maxBlockId = inputStream.readVLong();
                MetaStore metaStore = resource.getMetaStore();
                SchemaXPathSystem spacePathSystem = resource.getSpacePathSystem();
                metaStore.putMetaData(spacePathSystem.getTableDataMetaSubMaxIndex(tableIdentity.uuid), ByteUtils.toBytes(maxIndex));
                metaStore.putMetaData(spacePathSystem.getTableDataMetaBlockMaxIndex(tableIdentity.uuid), ByteUtils.toBytes(maxBlockId));
                int size = inputStream.readVInt();

                // Each entry is a sub index followed by that sub's serialized metadata, stored
                // under the sub's own key.
                for (int i = 0; i < size; ++i) {
                    int subIndex = inputStream.readVInt();
                    byte[] data = inputStream.readArray();
                    metaStore.putMetaData(spacePathSystem.getTableDataMeta(tableIdentity.uuid, subIndex), data);
                }

                XPath metaPath = resource.getSpacePathSystem().getTableDataMeta(tableIdentity.uuid);
                metaStore.putMetaData(metaPath, inputStream.readArray());
                return FreeStorage.readOrCreateStorage(tableIdentity, resource);
            }
        });
    }

    /**
     * Checks every column before marking any, so a clash throws with openOutputColumns unchanged;
     * without the first pass a failure could leave some columns marked.
     */
    private void lockOutputColumns(Column[] columns) {
        this.columnOpenLocker.lock();

        try {
            for (Column column : columns) {
                if (this.openOutputColumns.contains(column.serialPosition)) {
                    throw new IllegalStateException("The column:" + column + " open output already");
                }
            }

            Arrays.stream(columns).forEach((c) -> {
                this.openOutputColumns.add(c.serialPosition);
            });
        } finally {
            this.columnOpenLocker.unlock();
        }

    }

    /**
     * Rebuilds allColumns from every sub in columns2index, loading subs as needed; if a listed sub
     * cannot be loaded, the get() call throws.
     */
    private void fresh() {
        this.writerLocker.lock();

        try {
            this.allColumns.clear();
            this.columns2index.values().stream().map((i) -> {
                return this.loadStorage(i).get();
            }).forEach((s) -> {
                this.allColumns.addAll(Arrays.asList(s.getColumns()));
            });
        } finally {
            this.writerLocker.unlock();
        }

    }

    /**
     * Fills inputs in place, one reader per path. LZ4 columns always get an LZ4 reader.
     * Uncompressed columns get a direct reader only when the options ask for a mapped read for
     * that column or Constants.UNCOMPRESS_DATA_DIRECT_READ is set. Any other compress type throws.
     */
    private void buildReaders(XPath[] paths, DataColumnReader[] inputs, Column[] columns, BlockInputOptions options) throws IOException {
        for (int i = 0; i < paths.length; ++i) {
            FieldType type = columns[i].type;
            if (type.getCompressType().equals(FieldTypes.LZ4_COMPRESS_TYPE)) {
                VirtualFileInput virtualFileInput = this.fileSystem.openInput(paths[i]);
                inputs[i] = new DataColumnReader.Lz4DataColumnReader(virtualFileInput, columns[i]);
            } else {
                // Throws if the type is not NONE, or if it is NONE but neither a mapped read nor
                // the direct-read constant allows it.
                if (!type.getCompressType().equals(FieldTypes.NONE_COMPRESS_TYPE) || !options.isMapRead(columns[i]) && !Constants.UNCOMPRESS_DATA_DIRECT_READ) {
                    throw new UnsupportedOperationException(String.format("Column:[%s] and options:[%s]", columns[i], options.getColumnOptions(columns[i])));
                }

                VirtualFileInput virtualFileInput = this.fileSystem.openInput(paths[i]);
                inputs[i] = new DataColumnReader.DirectDataColumnReader(virtualFileInput, columns[i]);
            }
        }

    }

    /**
     * Every requested column must be present in the block square, and the columns must be aligned
     * across it, before the reader creator is called; block metadata is looked up lazily through
     * the shared map.
     */
    @NotNull
    private BlockInputStream create(long taskId, SnapTableIdentity table, Column[] columns, DataColumnReader[] inputs, BlockIdSquare blockIds)
    {
        for (int i = 0; i < columns.length; ++i) {
            Preconditions.checkArgument(blockIds.contains(columns[i]), "Table:[%s] block data:[%s] does not contain target column:[%s] ", table, blockIds, columns[i]);
        }

        Preconditions.checkArgument(blockIds.isAligned(columns), "Table:[%s] columns:[%s] the data not aligned:[%s] ", table, Arrays.toString(columns), blockIds);
        return this.readerCreator.create(taskId, table, blockIds, columns, inputs, this.allBlockMateByBlockId::get);
    }

    /**
     * Returns the sub that holds exactly these columns, creating and persisting a new one when
     * none has this fingerprint. An existing sub must list the same columns in the same order:
     * passing serial positions 5, 2 against a sub stored as 2, 5 gives the same fingerprint [2,
     * 5], but the position-by-position check fails.
     */
    private RangeStorage ensureStorage(Column[] columns) {
        // A negative serial position is rejected; zero is accepted.
        Arrays.stream(columns).forEach((column) -> Preconditions.checkArgument(column.serialPosition >= 0, "Column:[%s] serial position must be greater than zero", column));
        this.writerLocker.lock();

        try {
            IntsHolder ordered = getColumnFingerPrint(columns);
            Integer index = this.columns2index.get(ordered);
            if (index != null) {
                Optional<RangeStorage> storageOptional = this.loadStorage(index);
                Preconditions.checkState(storageOptional.isPresent(), "The table:[%s] sub:[%s] not exits in store", this.table, index);
                RangeStorage rangeStorage = storageOptional.get();
                Column[] target = rangeStorage.getColumns();
                Preconditions.checkArgument(target.length == columns.length && IntStream.range(0, target.length).allMatch((i) -> columns[i].serialPosition == target[i].serialPosition));
                return rangeStorage;
            }

            // Takes the next sub index, adds the columns to allColumns and persists the
            // incremented counter.
            RangeStorageMeta rangeStorageMeta = this.create(columns);
            RangeStorage storage = new RangeStorage(rangeStorageMeta, this, this.table, this.spacePathSystem, this.metaStore, this.fileSystem, this.writerCreator);
            this.rangeIndex2SubStorage.put(rangeStorageMeta.getSubIndex(), storage);
            this.columns2index.put(ordered, rangeStorageMeta.getSubIndex());
            // Writes the new sub's metadata, then the table metadata; at this point rangeIndexes
            // does not yet hold the new index.
            this.persist(storage);
            this.rangeIndexes.add(storage.meta.subIndex);
            // Written again after the index is added, so the stored sub list includes the new sub;
            // without it a reload would miss the sub.
            this.persist();
            return storage;
        } finally {
            this.writerLocker.unlock();
        }
    }

    /**
     * Only the first install for an index registers the sub and its blocks; a repeated call leaves
     * the maps unchanged.
     */
    private void install(int index, RangeStorage storage) {
        if (!this.rangeIndex2SubStorage.containsKey(index)) {
            this.rangeIndex2SubStorage.put(index, storage);
            this.allBlockMateByBlockId.putAll(storage.getBlockMetas());

            for (Long blockId : storage.getBlockMetas().keySet()) {
                this.blockId2Index.put(blockId, storage.getMeta().subIndex);
            }
        }

    }

    /**
     * Returns metadata that uses the current maxRangeIndex and then moves the counter on: with
     * maxRangeIndex 4 the new sub gets index 4 and 5 is persisted.
     */
    private RangeStorageMeta create(Column[] columns) {
        this.writerLocker.lock();

        try {
            RangeStorageMeta rangeStorageMeta = new RangeStorageMeta(this.maxRangeIndex, columns);
            this.allColumns.addAll(Arrays.asList(columns));
            this.maxRangeIndex++;
            this.persistSubIndex();
            return rangeStorageMeta;
        } finally {
            this.writerLocker.unlock();
        }
    }

    /**
     * Stores the current next block id under the table's block-counter key.
     */
    private void persistBlockIndex() {
        XPath meta = this.spacePathSystem.getTableDataMetaBlockMaxIndex(this.table.uuid);
        this.metaStore.putMetaData(meta, ByteUtils.toBytes(this.maxBlockId.get()));
    }

    /**
     * Stores the current next sub index under the table's sub-counter key.
     */
    private void persistSubIndex() {
        XPath meta = this.spacePathSystem.getTableDataMetaSubMaxIndex(this.table.uuid);
        this.metaStore.putMetaData(meta, ByteUtils.toBytes(this.maxRangeIndex));
    }

    /**
     * Accepts equal neighbours, so serial positions 1, 1, 3 count as ordered while 3, 1 do not.
     */
    private boolean isOrdered(Column[] columns) {
        if (columns.length <= 1) {
            return true;
        } else {
            for(int i = 1; i < columns.length; ++i) {
                if (columns[i].serialPosition < columns[i - 1].serialPosition) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Protected and called from the constructor, so a subclass override changes the reader and
     * writer factories before any sub is loaded.
     */
    protected void initCreator() {
        this.readerCreator = new FlashReaderCreator();
        this.writerCreator = FreeBlockWriter::createWrite;
    }

    public TableIdentity getTable() {
        return this.table;
    }

    public Map<Long, BlockStorageMeta> getAllBlockMateByBlockId() {
        return this.allBlockMateByBlockId;
    }

    /**
     * Maps each serial position to its column path under this table's uuid, keeping the input
     * order.
     */
    protected XPath[] columnPaths(int[] serials) {
        return Arrays.stream(serials).mapToObj((p) -> {
            return this.spacePathSystem.getColumn(this.table.uuid, p);
        }).toArray((i) -> {
            return new XPath[i];
        });
    }

    /**
     * Only tests the columns: it returns true when none is open and marks nothing, so a true
     * result reserves no column.
     */
    @VisibleForTesting
    protected boolean tryLockOutputColumns(Column[] columns) {
        this.columnOpenLocker.lock();

        try {
            for (Column column : columns) {
                if (this.openOutputColumns.contains(column.serialPosition)) {
                    return false;
                }
            }

            return true;
        } finally {
            this.columnOpenLocker.unlock();
        }
    }

    /**
     * Clears the marks for the given columns; a column that was not marked is simply skipped.
     */
    protected void unlockOutputColumns(Column[] columns) {
        this.columnOpenLocker.lock();

        try {
            for (Column column : columns) {
                this.openOutputColumns.remove(column.serialPosition);
            }
        } finally {
            this.columnOpenLocker.unlock();
        }

    }

    /**
     * An empty block square yields an empty reader. Otherwise each column must match a known
     * serial position and each of its listed block ids must have metadata. Then one reader per
     * column is opened and handed to the reader creator.
     */
    @Override
    public BlockInputStream createInputStream(long taskId, SnapTableIdentity identity, BlockIdSquare blockIds, Column[] columns, DataSourceExpression expression, BlockInputOptions options) throws IOException {
        Preconditions.checkNotNull(blockIds);
        if (blockIds.isEmpty()) {
            return new FreeEmptyReader();
        } else {
            // Matches by serial position only, so a column object that differs in other fields but
            // shares a stored position still passes.
            Set<Integer> serials = new HashSet<>();
            this.allColumns.forEach((c) -> {
                serials.add(c.serialPosition);
            });

            for (int i = 0; i < columns.length; i++) {
                Preconditions.checkNotNull(columns[i]);
                if (!serials.contains(columns[i].serialPosition)) {
                    throw new IllegalArgumentException(Utils.format("Column:[{}] does not exist in storage columns:[{}] storage,please check the data writing error", columns[i], this.allColumns));
                }

                Optional<long[]> blockIdsByColumn = blockIds.getBlockIdsByColumn(columns[i]);
                if (blockIdsByColumn.isPresent()) {
                    long[] ids = blockIdsByColumn.get();

                    for (long id : ids) {
                        Preconditions.checkArgument(this.allBlockMateByBlockId.containsKey(id), "The column:[%s] block id:[%s] not exits", columns[i], id);
                    }
                }
            }

            LOGGER.info("Table:[{}]  create virtual input stream,block:[{}]", identity.name, blockIds);
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Table:[{}]  virtual input stream include block id:{}", identity.name, blockIds);
            }
            // Paths use the uuid from the given identity, not this storage's table.
            XPath[] paths = Arrays.stream(columns).map((p) -> {
                return this.spacePathSystem.getColumn(identity.uuid, p.serialPosition);
            }).toArray((i) -> {
                return new XPath[i];
            });
            DataColumnReader[] inputs = new DataColumnReader[paths.length];

            try {
                this.buildReaders(paths, inputs, columns, options);
                return this.create(taskId, identity, columns, inputs, blockIds);
            } catch (Exception exception) {
                // Passes the partly filled reader array together with the error, then rethrows the
                // original exception.
                RangeStorage.release(inputs, exception);
                throw exception;
            }
        }
    }

    /**
     * Returns false as soon as a serial position appears twice across the given subs: columns [1,
     * 2] and [2, 3] fail on position 2, while [1, 2] and [3] pass.
     */
    protected boolean checkSubAlign(RangeStorageMeta[] ranges) {
        Set<Integer> allColumns = new HashSet<>();

        for (int i = 0; i < ranges.length; ++i) {
            Column[] columns = ranges[i].getColumns();

            for (int k = 0; k < columns.length; ++k) {
                if (allColumns.contains(columns[k].serialPosition)) {
                    return false;
                }

                allColumns.add(columns[k].serialPosition);
            }
        }

        return true;
    }

    /**
     * Ignores the expression and the properties and reads with the default options for the
     * columns.
     */
    @Override
    public BlockInputStream createInputStream(long taskId, SnapTableIdentity identity, BlockIdSquare blockIdSquare, Column[] columns, DataSourceExpression expression, Map<String, String> properties) throws IOException {
        return this.createInputStream(taskId, identity, blockIdSquare, columns, (DataSourceExpression) null, BlockInputOptions.defaultOptions(columns));
    }

    @Override
    public BlockOutputStream createOutputStream(long taskId) throws IOException {
        throw new UnsupportedOperationException();
    }

    /**
     * Reserves the columns before looking up the sub, so two writers on an overlapping column set
     * cannot both proceed. On success the columns stay marked open; only a failure here releases
     * them.
     */
    @Override
    public BlockOutputStream createOutputStream(long taskId, Column[] columns) throws IOException {
        for (Column column : columns) {
            Preconditions.checkNotNull(column, "The task:[%s] try to create null column block output", taskId);
        }

        this.lockOutputColumns(columns);
        try {
            RangeStorage rangeStorage = this.ensureStorage(columns);
            return rangeStorage.createOutputStream(taskId);
        } catch (Exception e) {
            this.unlockOutputColumns(columns);
            throw e;
        }
    }

    /**
     * Runs the same column and block-id checks as createInputStream, plus the containment and
     * alignment checks that create performs for readers, and then scans descriptors from the
     * column files without opening readers.
     */
    @Override
    public BlockDescriptorIterator createBlockDescriptorIterator(long taskId, SnapTableIdentity identity, BlockIdSquare blockIdSquare, Column[] columns, DataSourceExpression expression, BlockInputOptions options) throws IOException {
        Preconditions.checkNotNull(blockIdSquare);
        if (blockIdSquare.isEmpty()) {
            return new FreeEmptyBlockDescriptorIterator();
        } else {
            Set<Integer> serials = new HashSet<>();
            this.allColumns.forEach((c) -> {
                serials.add(c.serialPosition);
            });

            for (Column column : columns) {
                Preconditions.checkNotNull(column);
                if (!serials.contains(column.serialPosition)) {
                    throw new IllegalArgumentException(Utils.format("Column:[{}] does not exist in storage columns:[{}] storage,please check the data writing error", column, this.allColumns));
                }

                Optional<long[]> blockIdsByColumn = blockIdSquare.getBlockIdsByColumn(column);
                if (blockIdsByColumn.isPresent()) {
                    long[] ids = blockIdsByColumn.get();

                    for (long id : ids) {
                        Preconditions.checkArgument(this.allBlockMateByBlockId.containsKey(id), "The column:[%s] block id:[%s] not exits", column, id);
                    }
                }
            }

            LOGGER.info("Table:[{}] create block descriptor scan stream,block:[{}]", identity.name, blockIdSquare);
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Table:[{}] block descriptor scan stream include block id:{}", identity.name, blockIdSquare);
            }

            for (Column column : columns) {
                Preconditions.checkArgument(blockIdSquare.contains(column), "Table:[%s] block data:[%s] does not contain target column:[%s] ", this.table, blockIdSquare, column);
            }

            Preconditions.checkArgument(blockIdSquare.isAligned(columns), "Table:[%s] columns:[%s] the data not aligned:[%s] ", this.table, Arrays.toString(columns), blockIdSquare);
            return new VirtualFileBlockDescriptorIterator(taskId, identity, blockIdSquare, columns, this.spacePathSystem, this.fileSystem);
        }
    }

    /**
     * Unlike ensureStorage, it never creates a sub, and it compares fingerprints, so the stored
     * sub may list the same columns in a different order.
     */
    protected Optional<RangeStorage> getStorage(Column[] columns) {
        this.writerLocker.lock();

        try {
            IntsHolder ordered = getColumnFingerPrint(columns);
            Integer index = this.columns2index.get(ordered);
            if (index != null) {
                Optional<RangeStorage> storageOptional = this.loadStorage(index);
                Preconditions.checkState(storageOptional.isPresent(), "The table:[%s] sub:[%s] not exits in store", this.table, index);
                RangeStorage rangeStorage = storageOptional.get();
                Column[] target = rangeStorage.getColumns();
                Preconditions.checkArgument(Objects.equals(ordered, getColumnFingerPrint(target)), "Columns different,Parameters:[%s],stored:[%s]", Arrays.toString(columns), Arrays.toString(target));
                return Optional.of(rangeStorage);
            }

            return Optional.empty();
        } finally {
            this.writerLocker.unlock();
        }
    }

    /**
     * Serves a cached sub first; on a miss it loads from the metadata store, which still requires
     * the index to be in rangeIndexes.
     */
    public Optional<RangeStorage> getStorage(int index) {
        RangeStorage rangeStorage = this.rangeIndex2SubStorage.get(index);
        return rangeStorage != null ? Optional.of(rangeStorage) : this.loadStorage(index);
    }

    /**
     * Loads every listed sub, so that all their block metadata ends up in the shared maps.
     */
    protected void ensureAllRangeStorageLoaded() {
        this.writerLocker.lock();

        try {
            this.rangeIndexes.forEach(this::getStorage);
        } finally {
            this.writerLocker.unlock();
        }

    }

    /**
     * Checks the persisted list of sub indexes, not the cache of loaded subs.
     */
    public boolean containRangeStorage(int index) {
        return this.rangeIndexes.contains(index);
    }

    /**
     * Returns empty for an index not in rangeIndexes, or when the sub's metadata is missing from
     * the store. A newly loaded sub is installed, which also registers its blocks.
     */
    protected Optional<RangeStorage> loadStorage(int index) {
        this.writerLocker.lock();

        try {
            if (!this.rangeIndexes.contains(index)) {
                return Optional.empty();
            }

            RangeStorage rangeStorage = this.rangeIndex2SubStorage.get(index);
            if (rangeStorage != null) {
                return Optional.of(rangeStorage);
            }

            Optional<RangeStorageMeta> meta = this.loadMeta(index);
            if (meta.isPresent()) {
                RangeStorage storage = new RangeStorage(meta.get(), this, this.table, this.spacePathSystem, this.metaStore, this.fileSystem, this.writerCreator);
                this.install(index, storage);
                return Optional.of(storage);
            }

            return Optional.empty();
        } finally {
            this.writerLocker.unlock();
        }
    }

    /**
     * Deletes a sub only if it holds no blocks. Each failed check restores the maps it had already
     * changed before throwing. After deletion the table metadata is rewritten and allColumns is
     * rebuilt without the removed columns.
     */
    public Optional<RangeStorage> removeSub(int subIndex) {
        Optional<RangeStorage> optional = this.getStorage(subIndex);
        if (optional.isPresent()) {
            this.writerLocker.lock();

            try {
                RangeStorage remove = this.rangeIndex2SubStorage.remove(subIndex);
                // A non-empty sub goes back into the cache, so the failed call leaves the state as
                // it was.
                if (!remove.getBlockMetas().isEmpty()) {
                    this.rangeIndex2SubStorage.put(subIndex, remove);
                    throw new IllegalStateException("The table:" + this.table + " sub:" + subIndex + " not empty can't delete");
                }

                IntsHolder columnFingerPrint = getColumnFingerPrint(remove.getColumns());
                Integer integer = this.columns2index.remove(columnFingerPrint);
                // Removes by value, not by position, because the argument is an Integer object.
                this.rangeIndexes.remove(integer);
                if (integer != subIndex) {
                    this.rangeIndex2SubStorage.put(subIndex, remove);
                    this.columns2index.put(columnFingerPrint, integer);
                    throw new IllegalStateException("The table:" + this.table + " sub:" + subIndex + " got error");
                }

                // A failure to delete the sub's own metadata is only logged, and the removal still
                // completes.
                try {
                    remove.delete();
                } catch (IOException e) {
                    LOGGER.error("Delete table:" + this.table + " sub:" + subIndex + " meta got error", e);
                }

                this.persist();
                this.fresh();
                return Optional.of(remove);
            } finally {
                this.writerLocker.unlock();
            }
        } else {
            return optional;
        }
    }

    @Override
    public BlockInputStream createInputStream(long taskId, Column[] columns, int rowLimit) throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public BlockInputStream createInputStream(long taskId, String uuid, long[] blockIds, Column[] columns, int rowLimit) throws IOException {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns an empty array; types live on the columns of each sub.
     */
    @Override
    public DataType[] getDataTypes() {
        return new DataType[0];
    }

    @Override
    public FieldType[] getFieldTypes() {
        return new FieldType[0];
    }

    /**
     * Each call returns a new cleaner bound to this storage and its file system.
     */
    @Override
    public BlockCleaner openGC(String taskId) {
        return new FreeBlockCleaner(this.fileSystem, this);
    }

    @Override
    public Map<Long, BlockStorageMeta> getBlockMetas() {
        return this.allBlockMateByBlockId;
    }

    public long getMaxBlockId() {
        return this.maxBlockId.get();
    }

    /**
     * Returns the id before the increment and persists the incremented value: with maxBlockId 10
     * the caller gets 10 and 11 is stored.
     */
    public long getIncreasedMaxBlockIdAndPersist() {
        long increment = this.maxBlockId.getAndIncrement();
        this.persistBlockIndex();
        return increment;
    }

    /**
     * Sets and persists any value, with no check that it is larger than the current one.
     */
    public void updateMaxBlockId(long blockId) {
        this.maxBlockId.set(blockId);
        this.persistBlockIndex();
    }

    /**
     * Rejects a block id that is already registered. It records the block and its owning sub index
     * but leaves maxBlockId unchanged.
     */
    protected void updateAndIdIncrease(int index, BlockStorageMeta blockStorageMeta) {
        Preconditions.checkArgument(!this.allBlockMateByBlockId.containsKey(blockStorageMeta.getBlockId()));
        this.allBlockMateByBlockId.put(blockStorageMeta.getBlockId(), blockStorageMeta);
        this.blockId2Index.put(blockStorageMeta.getBlockId(), index);
    }

    /**
     * Drops the block from both maps; an unknown id changes nothing.
     */
    protected void removeBlock(long blockId) {
        this.allBlockMateByBlockId.remove(blockId);
        this.blockId2Index.remove(blockId);
    }

    /**
     * Relies on Column equality in allColumns rather than on serial positions; an empty array
     * returns true.
     */
    @Override
    public boolean contains(Column[] columns) {
        for (int i = 0; i < columns.length; ++i) {
            Preconditions.checkNotNull(columns[i]);
            if (!this.allColumns.contains(columns[i])) {
                return false;
            }
        }

        return true;
    }

    @Override
    public List<XPath> reconstruction() {
        List<XPath> r = new ArrayList<>();
        this.writerLocker.lock();

        try {
            Set<Integer> index = new HashSet<>();
            this.columns2index.keySet().forEach((intsHolder) -> {
                Arrays.stream(intsHolder.getData()).boxed().forEach(index::add);
            });
            XPath[] paths = RangeStorage.buildWritePaths(this.spacePathSystem, this.table.uuid, index.stream().mapToInt(Integer::intValue).toArray());

            for (int i =0; i < paths.length; ++i) {
                Optional<VirtualFileReconstruction> virtualFileReconstruction = this.fileSystem.openRestructure(paths[i]);
                if (virtualFileReconstruction.isPresent()) {
                    VirtualFileReconstruction fileReconstruction = virtualFileReconstruction.get();
                    try {
                        // The file is closed even when construct throws, and the path is recorded
                        // only after a successful construct.
                        fileReconstruction.construct();
                    } finally {
                        fileReconstruction.close();
                    }
                    r.add(paths[i]);
                } else {
                    LOGGER.error("Path:[{}] reconstruct failed cause by lock ", paths[i].toString());
                }
            }
        } catch (InterruptedException | IOException e) {
            throw new IllegalStateException(e);
        } finally {
            this.writerLocker.unlock();
        }

        return r;
    }

    /**
     * Accepts sub metadata in format versions 1 and 2; decode errors become IllegalStateException
     * naming the key.
     */
    protected Optional<RangeStorageMeta> loadMeta(int subIndex) {
        XPath meta = this.spacePathSystem.getTableDataMeta(this.table.uuid, subIndex);
        Optional<byte[]> metaData = this.metaStore.getMetaData(meta);
        if (metaData.isPresent()) {
            try {
                return Optional.of(PersistUtils.deserialize(metaData.get(), ImmutableMap.of(1L, (PersistUtils.DeserializerV2<RangeStorageMeta>) RangeStorageMeta::deserialize, 2L, (PersistUtils.DeserializerV2<RangeStorageMeta>) RangeStorageMeta::deserialize2)));
            } catch (IOException e) {
                throw new IllegalStateException("Path:" + meta, e);
            }
        } else {
            return Optional.empty();
        }
    }

    /**
     * Writes both counters, then the table metadata in format version 3, so a reader always finds
     * the counters that readStorage requires.
     */
    public void persist() {
        this.persistSubIndex();
        this.persistBlockIndex();
        XPath meta = this.spacePathSystem.getTableDataMeta(this.table.uuid);

        try {
            this.metaStore.putMetaData(meta, PersistUtils.toByteArray(this::serialize, (long)3));
        } catch (IOException e) {
            throw new IllegalStateException("Path:" + meta, e);
        }
    }

    /**
     * Writes the sub's metadata before the table metadata, so the table never lists a fingerprint
     * whose sub write failed here.
     */
    public void persist(RangeStorage storage) {
        try {
            storage.persist();
        } catch (IOException e) {
            throw new IllegalStateException("Table:" + this.table, e);
        }

        this.persist();
    }

    /**
     * The inverse of deserialize: the fingerprint entries with their sub indexes, then the list of
     * sub indexes, all as variable-length ints.
     */
    public void serialize(ExtendedDataOutputStream dout) throws IOException {
        dout.writeVInt(this.columns2index.size());

        for (Map.Entry<IntsHolder, Integer> entry : this.columns2index.entrySet()) {
            IntsHolder key = entry.getKey();
            int[] data = key.getData();
            dout.writeVInt(data.length);

            for(int i = 0; i < data.length; ++i) {
                dout.writeVInt(data[i]);
            }

            dout.writeVInt(entry.getValue());
        }

        dout.writeVInt(this.rangeIndexes.size());

        for (Integer integer : this.rangeIndexes) {
            int index = integer;
            dout.writeVInt(index);
        }

    }

    @Override
    public String toString() {
        return "table:" + this.table + " free_storage";
    }

    /**
     * Held under writerLocker so that no sub can be added while the snapshot is taken. The layout
     * is the sub counter, the block counter, the count and each sub index with its stored
     * metadata, then the table metadata in version 3, all wrapped as version 1. A sub with no
     * stored metadata fails the export.
     */
    @Override
    public byte[] export() throws MetadataStorageManagerException {
        this.writerLocker.lock();

        try {
            return PersistUtils.toByteArray((out) -> {
                out.writeVInt(this.maxRangeIndex);
                out.writeVLong(this.maxBlockId.get());
                out.writeVInt(this.rangeIndexes.size());

                for (Integer integer : this.rangeIndexes) {
                    int index = integer;
                    out.writeVInt(index);
                    XPath meta = this.spacePathSystem.getTableDataMeta(this.table.uuid, index);
                    Optional<byte[]> metaData = this.metaStore.getMetaData(meta);
                    Preconditions.checkArgument(metaData.isPresent(), "The path:" + meta);
                    out.writeArray(metaData.get());
                }

                out.writeArray(PersistUtils.toByteArray(this::serialize, 3L));
            }, 1L);
        } catch (IOException err) {
            throw new MetadataStorageManagerException("table:" + this.table, err);
        } finally {
            this.writerLocker.unlock();
        }
    }

    @Override
    public void deleteTotalDataDirectly() {
        // Empties the table's disk directory and only logs an IO failure; the in-memory maps and
        // the metadata store are left as they are.
        Path diskFilePath = spacePathSystem.getDiskFilePath(spacePathSystem.getTable(table.uuid));
        try {
            FileUtils.cleanDirectory(diskFilePath);
        } catch (IOException e) {
            LOGGER.error("delete file:{} failed", diskFilePath.toString(), e);
        }
    }

    /**
     * Default reader factory installed by initCreator; it delegates to FreeBlockReaderSingleSlave.
     */
    public class FlashReaderCreator implements ReaderCreator {
        public FlashReaderCreator() {
        }

        @Override
        public BlockInputStream create(long taskId, SnapTableIdentity table, BlockIdSquare blockIds, Column[] columns, DataColumnReader[] inputs, Function<Long, BlockStorageMeta> blockMetaProvider) {
            return FreeBlockReaderSingleSlave.createReader(taskId, table, blockIds, columns, inputs, blockMetaProvider);
        }
    }

    /**
     * Builds the block writer for a sub; initCreator supplies FreeBlockWriter::createWrite, and
     * each RangeStorage receives it.
     */
    public interface WriterCreator {
        FreeBlockWriter createWrite(long taskId, RangeStorage storage, TableIdentity tableIdentity, Column[] columns, Map<BytesHolder, BlockStorageMeta> blockMetas, DataColumnWriter[] writers);
    }

    /**
     * Builds the block reader from the opened column readers and a block-metadata lookup;
     * create(long, ...) calls it once all checks have passed.
     */
    public interface ReaderCreator {
        BlockInputStream create(long taskId, SnapTableIdentity table, BlockIdSquare blockIds, Column[] columns, DataColumnReader[] inputs, Function<Long, BlockStorageMeta> blockMetaProvider);
    }
}
