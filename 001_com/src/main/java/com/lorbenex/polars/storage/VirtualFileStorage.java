/*
 * Keeps the per-table block metadata (a map from block id to BlockStorageMeta, plus the next block
 * id) for a table whose column data lives in a virtual file system, and saves it to the meta
 * store. Readers are built by opening one cached chunk input per requested column and passing them
 * to VirtualFileBlockReader with a lookup into the metadata map. Only one writer may be open:
 * createOutputStream sets instance under writerLocker and hands the writer a checksum index of
 * existing blocks, and releaseWriter persists the metadata and clears instance.
 * updateAndIdIncrease registers a block under the current maxBlockId and then advances it. The
 * saved form is a varint count, each block meta, then maxBlockId as a varint long, written as
 * version 3; deserialize accepts versions 1 to 3.
 */
package com.lorbenex.polars.storage;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.PersistUtils;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.SpacePathSystem;
import com.lorbenex.polars.core.TSResource;
import com.lorbenex.polars.core.XDBInternalException;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.core.bus.Events;
import com.lorbenex.polars.core.vfs.CachedChunkInput;
import com.lorbenex.polars.core.vfs.ChunkInput;
import com.lorbenex.polars.core.vfs.VirtualFileOutput;
import com.lorbenex.polars.core.vfs.VirtualFileReconstruction;
import com.lorbenex.polars.core.vfs.VirtualFileSystem;
import com.lorbenex.polars.io.BlockInputStream;
import com.lorbenex.polars.io.BlockOutputStream;
import com.lorbenex.polars.io.Storage;
import com.lorbenex.polars.metadata.MetadataStorageManagerException;
import com.lorbenex.polars.report.common.annotations.VisibleForTesting;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.utils.BytesHolder;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.storage.free.FreeBridge;
import com.lorbenex.polars.storage.free.FreeStorage;
import com.lorbenex.polars.tools.SnapTableIdentity;
import com.lorbenex.polars.utils.ExtendedDataInputStream;
import com.lorbenex.polars.utils.ExtendedDataOutputStream;
import com.lorbenex.polars.utils.FileUtils;
import com.lorbenex.polars.utils.Utils;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VirtualFileStorage implements Storage{

    private static final Logger LOGGER = LoggerFactory.getLogger(VirtualFileStorage.class);

    protected final SpacePathSystem spacePathSystem;

    protected final SnapTable snapTable;
    protected final MetaStore metaStore;
    /**
     * Block id to block metadata; the private constructor and every deserializer build a
     * ConcurrentHashMap here.
     */
    protected final Map<Long,BlockStorageMeta> allBlockMateByBlockId;
    protected final VirtualFileSystem fileSystem;
    private final ReadWriteLock metaLock = new ReentrantReadWriteLock();

    /**
     * Guards creating and releasing the writer; callers use tryLock, so a call made while another
     * holds it fails at once instead of waiting.
     */
    private final Lock writerLocker = new ReentrantLock();
    /**
     * The id the next registered block must carry, not the highest id in use: after blocks 0, 1
     * and 2 are registered it is 3. A new storage starts at 0.
     */
    protected long maxBlockId;
    /**
     * The open writer, or null when none is open; volatile so getInstance sees the latest value
     * without taking writerLocker.
     */
    private volatile VirtualFileBlockWriter instance = null;

    /**
     * Builds an empty storage for a table with no saved metadata; nothing is written to the meta
     * store until persist runs.
     */
    private VirtualFileStorage(SnapTable snapTable,TSResource resource){
        this.snapTable = snapTable;
        this.spacePathSystem = resource.getSpacePathSystem();
        this.metaStore = resource.getMetaStore();
        this.fileSystem = resource.getVirtualFileSystem();
        this.allBlockMateByBlockId = new ConcurrentHashMap<>();
        maxBlockId = 0;
    }


    /**
     * Keeps the given map object itself as the live metadata map, so later changes to either are
     * shared.
     */
    public VirtualFileStorage(Map<Long,BlockStorageMeta> allMate,SnapTable snapTable,TSResource resource,long maxBlockId){
        this.allBlockMateByBlockId = allMate;
        this.snapTable = snapTable;
        this.maxBlockId = maxBlockId;
        this.spacePathSystem = resource.getSpacePathSystem();
        this.metaStore = resource.getMetaStore();
        this.fileSystem = resource.getVirtualFileSystem();
    }

    // NOTICE：there intend have a condition thread race could generate two storage repeatly.
    public static VirtualFileStorage readOrCreateStorage(SnapTable snapTable, TSResource resource) throws IOException {
        XPath metaPath = resource.getSpacePathSystem().getTableDataMeta(snapTable.uuid);
        Optional<byte[]> metaData = resource.getMetaStore().getMetaData(metaPath);
        if (metaData.isPresent()){
            byte[] data = metaData.get();
            return deserialize(data, snapTable, resource);
        }else {
            return new VirtualFileStorage(snapTable,resource);
        }
    }
    /**
     * Decodes the saved bytes through the version-aware deserialize, then hands the result to
     * FreeBridge.convert.
     */
    public static FreeStorage convertStorage(SnapTable snapTable, TSResource resource,byte[] data) throws IOException {
        VirtualFileStorage virtualFileStorage = deserialize(data, snapTable, resource);
        return FreeBridge.convert(virtualFileStorage);
    }

    public static VirtualFileStorage deserialize(byte[] data,SnapTable snapTable,TSResource resource) throws IOException{

        // PersistUtils picks the decoder by the stored version key; the three decoders differ only
        // in which BlockStorageMeta format they read, and export and persist write version 3.
        return PersistUtils.deserialize(data,
                ImmutableMap.of(
                        1L,input->deserialize(input,snapTable,resource),
                        2L,input->deserialize2(input,snapTable,resource),
                        3L,input->deserialize3(input,snapTable,resource)
                ));
    }
    public static VirtualFileStorage deserialize(ExtendedDataInputStream input,SnapTable snapTable,TSResource resource)throws IOException{
        // Reads the layout serialize writes: count, that many block metas, then maxBlockId. If two
        // entries share a block id, the later one replaces the earlier.
        int metaSize = input.readVInt();
        Map<Long,BlockStorageMeta> metas = new ConcurrentHashMap<>();
        for (int i=0; i < metaSize; i++){
            BlockStorageMeta meta = BlockStorageMeta.deserialize(input);
                metas.put(meta.getBlockId(),meta);
        }
        long maxBlockId =input.readVLong();
        return new VirtualFileStorage(metas,snapTable,resource,maxBlockId);

    }

    public static VirtualFileStorage deserialize2(ExtendedDataInputStream input,SnapTable snapTable,TSResource resource) throws IOException {
        int metaSize = input.readVInt();
        Map<Long, BlockStorageMeta> metas = new ConcurrentHashMap<>();
        for (int i=0; i < metaSize; i++){
            BlockStorageMeta meta = BlockStorageMeta.deserialize2(input);
            metas.put(meta.getBlockId(),meta);
        }
        long maxBlockId =input.readVLong();
        return new VirtualFileStorage(metas,snapTable,resource,maxBlockId);
    }

    public static VirtualFileStorage deserialize3(ExtendedDataInputStream input,SnapTable snapTable,TSResource resource)throws IOException{
        int metaSize = input.readVInt();
        Map<Long,BlockStorageMeta> metas = new ConcurrentHashMap<>();
        for (int i=0; i < metaSize; i++){
            BlockStorageMeta meta = BlockStorageMeta.deserialize3(input);
            metas.put(meta.getBlockId(),meta);
        }
        long maxBlockId =input.readVLong();
        return new VirtualFileStorage(metas,snapTable,resource,maxBlockId);

    }

    @VisibleForTesting
    protected VirtualFileSystem getFileSystem(){
        return fileSystem;
    }

    @Override
    public Map<Long,BlockStorageMeta> getBlockMetas(){
        // Returns a copy, so callers cannot change the live map and later changes are not
        // reflected in it.
        return new HashMap<>(allBlockMateByBlockId);
    }

    public VirtualFileBlockWriter getInstance(){
        return instance;
    }

    @Override
    public DataType[] getDataTypes() {
        return new DataType[0];
    }

    @Override
    public FieldType[] getFieldTypes() {
        return new FieldType[0];
    }


    @Override
    public BlockInputStream createInputStream(long taskId,Column[] columns,int rowLimit) throws IOException {

        // One path per column, from the table uuid and the column's serialPosition; inputs[i]
        // belongs to columns[i].
        XPath[] paths = Arrays.stream(columns)
                .map(column -> spacePathSystem.getColumn(snapTable.uuid, column.serialPosition))
                .toArray(XPath[]::new);
        ChunkInput[] inputs = new ChunkInput[paths.length];
        buildInputs(paths, inputs);
        // Reads the block ids held at index 0 of the table's blockIdSquare.
        return create(taskId,columns,inputs,snapTable.blockIdSquare.getBlockIdsByIndex(0));

    }

    @NotNull
    private BlockInputStream create(long taskId, Column[] columns, ChunkInput[] inputs, long[] blockIds) {
        // The reader looks up block metas on demand through the map's get, so an id with no entry
        // yields null there.
        return VirtualFileBlockReader.createReader(taskId,snapTable, blockIds, columns,  inputs,allBlockMateByBlockId::get);
    }

    @Override
    public BlockInputStream createInputStream(long taskId, String uuid, long[] blockIds, Column[] columns, int rowLimit) throws IOException {
        // Every column must be non-null and belong to this table; these checks run before any file
        // is opened.
        for (int i = 0; i < columns.length; i++) {
            Preconditions.checkNotNull(columns[i]);
            Preconditions.checkArgument(Utils.TableSnap.contain(snapTable,columns[i]),"Column:[%s] does not exist in table:[%s]",columns[i].name,snapTable.name);
        }
        LOGGER.info("Create virtual input stream,block size:{}",blockIds.length);
        // The guard avoids building the string of all block ids when debug logging is off.
        if (LOGGER.isDebugEnabled()){
            LOGGER.debug("Virtual input stream include block id:{}",Arrays.toString(blockIds));
        }
        XPath[] paths = Arrays.stream(columns)
                .map(column -> spacePathSystem.getColumn(snapTable.uuid, column.serialPosition))
                .toArray(XPath[]::new);
        ChunkInput[] inputs = new ChunkInput[paths.length];
        buildInputs(paths, inputs);
        return this.create(taskId,columns,inputs,blockIds);
    }

    private void buildInputs(XPath[] paths, ChunkInput[] inputs) throws IOException {
        try {
            for (int i = 0; i < paths.length; i++) {
                XPath path = paths[i];
                // The cache key for chunk n is the hashed bytes of this column's path resolved
                // with the text of n, so keys differ by column and by chunk.
                inputs[i]  = new CachedChunkInput(index->BytesHolder.createAndHash(path.resolve(String.valueOf(index)).toString().getBytes()),fileSystem.openInput(paths[i]));
            }
        } catch (Throwable t) {
            for (ChunkInput input : inputs) {
                if (input != null) {
                    try {
                        input.close();
                    } catch (Exception e) {
                        t.addSuppressed(e);
                    }
                }
            }
            throw t;
        }
    }

    /**
     * 先获取写锁并检查是否已经生成写流，不允许并行生成写流。
     */
    @Override
    public BlockOutputStream createOutputStream(long taskId,Column[] columns) throws IOException {
        if (writerLocker.tryLock()){
            try {
                // A second writer is refused while one is open, even when the lock itself is free.
                if (instance != null){
                    throw new IllegalStateException("table:"+snapTable.toString()+" is writing data now");
                }

                // Indexes existing blocks by checksum for the writer; when two blocks share a
                // checksum, only the one visited last stays in the index.
                Map<BytesHolder,BlockStorageMeta> checksums = new HashMap<>();
                allBlockMateByBlockId.forEach((blockId,blockMeta)-> {
                    BlockStorageMeta meta = checksums.put(BytesHolder.createAndHash(blockMeta.getChecksum()), blockMeta);
                });

                XPath[] paths = buildWritePaths(columns);

                VirtualFileOutput[] outputs = new VirtualFileOutput[paths.length];

                try {
                    for (int i = 0; i < paths.length; i++) {
                        // Outputs are opened in column order, so outputs[i] belongs to columns[i].
                        outputs[i] = fileSystem.openOutput(paths[i]);
                    }
                    // The start event is sent only after every output has opened, and before the
                    // writer is created.
                    Events.startWriteTableEvent(taskId,snapTable.tablespace,snapTable.name,snapTable.uuid);
                    instance = VirtualFileBlockWriter.createWrite(taskId,this, snapTable, columns,checksums,outputs);
                } catch (Throwable t) {
                    // Same cleanup as buildInputs: close what opened, keep close errors as
                    // suppressed, rethrow.
                    for (VirtualFileOutput output : outputs) {
                        if (output != null) {
                            try {
                                output.close();
                            } catch (Exception e) {
                                t.addSuppressed(e);
                            }
                        }
                    }
                    throw t;
                }
                // Returns the writer just stored in instance; the caller must later pass this same
                // object to releaseWriter.
                return instance;
            }finally {
                writerLocker.unlock();
            }
        }else {
            throw new RuntimeException("table:"+snapTable.toString()+" is writing data now");
        }
    }

    @Override
    public BlockOutputStream createOutputStream(long taskId) throws IOException {
        // Uses the table's getColumns list, unlike reconstruction, which uses getAllColumns.
        return createOutputStream(taskId,snapTable.getColumns());
    }

    @Override
    public BlockCleaner openGC(String taskId) {
        return new VirtualBlockCleaner(fileSystem,this);
    }

    /**
     * Maps column serial numbers to column paths with the same scheme the readers and writers use.
     */
    protected XPath[] columnPaths(int[] serials){
        return Arrays.stream(serials)
                .mapToObj(serial -> spacePathSystem.getColumn(snapTable.uuid,serial))
                .toArray(XPath[]::new);
    }


    @NotNull
    private XPath[] buildWritePaths(Column[] allColumns) {
        // One data path per column; the copy below has the same contents in a separate array.
        XPath[] datPath = Arrays.stream(allColumns)
                .map(column -> spacePathSystem.getColumn(snapTable.uuid, column.serialPosition))
                .toArray(XPath[]::new);

        XPath[] paths = new XPath[datPath.length];
        //noinspection MismatchedReadAndWriteOfArray
        System.arraycopy(datPath,0,paths,0,datPath.length);
        return paths;
    }


    /**
     * 释放当前写流，持久化元数据并发出写结束事件。
     */
    public void releaseWriter(BlockOutputStream outputStream)throws IOException{
        // Only the writer currently held in instance can be released. The steps run in order:
        // persist the metadata, send the end event, then clear instance so a new writer can open.
        // If persist throws, the end event is still sent and instance is still cleared.
        Preconditions.checkNotNull(outputStream);
        if (writerLocker.tryLock()){
            try{
                // Compared by reference: only the exact object held in instance passes.
                if (outputStream != instance){
                    if (outputStream instanceof VirtualFileBlockWriter){
                        long taskId= ((VirtualFileBlockWriter) outputStream).getTaskId();
                        throw new IllegalStateException("try to release wrong output stream which not belong to current storage."
                                +"the output belong taskId:"+taskId);
                    }else {
                        throw new IllegalStateException("try to release wrong output stream which not belong to current VFS storage."
                                +"the output class:"+outputStream.getClass().getSimpleName());
                    }
                }
                LOGGER.info("Table:[{}] storage release writer.",snapTable.name);

                try {
                    persist();
                } finally {
                    // The cast holds because this point is reached only when outputStream is
                    // instance, which createWrite produced.
                    Events.endWriteTableEvent(((VirtualFileBlockWriter) outputStream).getTaskId(),snapTable.tablespace,snapTable.name,snapTable.uuid);
                    instance = null;
                }
            }finally {
                writerLocker.unlock();
            }
        }else {
            // Reached when another thread holds writerLocker; the call does not wait for it.
            throw new UnsupportedOperationException();
        }

    }

    protected long getMaxBlockId() {
        return maxBlockId;
    }

    protected void updateMaxBlockId(long newMaxBlockId) {
        // The new value must be strictly larger: from 5, 6 is accepted and 5 or 4 throws
        // IllegalArgumentException.
        Preconditions.checkArgument(newMaxBlockId > this.maxBlockId);
        this.maxBlockId = newMaxBlockId;
    }

    /**
     * Readers keep no state in this storage, so there is nothing to release.
     */
    public void releaseReader(BlockInputStream stream) throws IOException {

    }

    protected long updateAndIdIncrease(BlockStorageMeta blockStorageMeta){
        // The block must carry exactly the next id. With maxBlockId 4, a meta with id 4 is stored,
        // the counter becomes 5, and 5 is returned.
        Preconditions.checkArgument(blockStorageMeta.getBlockId() == maxBlockId);
        allBlockMateByBlockId.put(maxBlockId,blockStorageMeta);
        maxBlockId++;
        return maxBlockId;
    }



    /**
     * Each id must be present or IllegalArgumentException is thrown; ids before the failing one
     * have already been removed by then.
     */
    protected synchronized void removeBlocks(long... blockId){
        Arrays.stream(blockId).forEach(this::removeBlock);
    }

    private void removeBlock(long blockId){
        Preconditions.checkArgument(allBlockMateByBlockId.containsKey(blockId));
        allBlockMateByBlockId.remove(blockId);
    }


    public void serialize(ExtendedDataOutputStream output) throws IOException{
        //不需要序列化 VirtualFileSystem，因为这是个不会被保存的中间值
        output.writeVInt(allBlockMateByBlockId.size());
        // Entries are written in the map's iteration order; deserialize keys them by block id, so
        // order does not matter on reading.
        for (BlockStorageMeta meta:allBlockMateByBlockId.values()){
            meta.serialize(output);
        }
        output.writeVLong(maxBlockId);
    }

    @Override
    public byte[] export() throws MetadataStorageManagerException {
        try {
            // Produces the same bytes persist stores, but returns them; an IOException is
            // rewrapped with the table name.
            return PersistUtils.toByteArray(this::serialize,3L);
        } catch (IOException err) {
            throw new MetadataStorageManagerException("table:"+(snapTable!=null?snapTable.name:"unknown table"), err);
        }
    }

    public void persist() throws IOException {
        XPath meta = spacePathSystem.getTableDataMeta(snapTable.uuid);
        // Overwrites the metadata stored at the path readOrCreateStorage reads.
        metaStore.putMetaData(meta,PersistUtils.toByteArray(this::serialize,3L));
    }

    @Override
    public List<XPath> reconstruction(){
        try {
            Map<BytesHolder,BlockStorageMeta> checksums = new HashMap<>();
            allBlockMateByBlockId.forEach((blockId,blockMeta)-> {
                BlockStorageMeta meta = checksums.put(BytesHolder.createAndHash(blockMeta.getChecksum()), blockMeta);
            });
            // Covers every column from getAllColumns.
            XPath[] paths = buildWritePaths(snapTable.getAllColumns());
            for (int i = 0; i < paths.length; i++) {
                Optional<VirtualFileReconstruction> virtualFileReconstruction = fileSystem.openRestructure(paths[i]);
                if (virtualFileReconstruction.isPresent()){
                    try {
                        // Runs the rebuild, and the finally closes the reconstruction even if
                        // construct throws.
                        virtualFileReconstruction.get().construct();
                    } finally {
                        virtualFileReconstruction.get().close();
                    }
                }else {
                    // An empty result is logged and the loop moves on, so some columns can be
                    // rebuilt while others are not.
                    LOGGER.error("Path:[{}] reconstruct failed cause by lock ",paths[i].toString());
                }
            }
        } catch (InterruptedException | IOException e) {
            // Interruption and I/O errors from any column stop the loop and surface as
            // XDBInternalException.
            throw new XDBInternalException(e);
        }

        // Returns an empty list in every case that does not throw.
        return new ArrayList<>();
    }

    @Override
    public void deleteTotalDataDirectly() {
        // Empties the table's on-disk directory; an I/O error is only logged, and the in-memory
        // block metadata is left as it was.
        Path diskFilePath = spacePathSystem.getDiskFilePath(spacePathSystem.getTable(snapTable.uuid));
        try {
            FileUtils.cleanDirectory(diskFilePath);
        } catch (IOException e) {
            LOGGER.error("delete file:{} failed", diskFilePath.toString(),e);
        }
    }


    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("VirtualFileStorage{");
        sb.append(", snapTable=").append(SnapTableIdentity.create(snapTable));
        sb.append('}');
        return sb.toString();
    }

    public SnapTable getSnapTable() {
        return snapTable;
    }
}
