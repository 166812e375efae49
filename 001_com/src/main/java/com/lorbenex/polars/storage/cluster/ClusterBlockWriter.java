/*
 * Writes blocks to a cluster storage file, giving each block a fresh id from the metadata client
 * and holding its checksum until close. The constructor opens or creates the file at the path,
 * ensures the converted column names exist and creates the writer. It registers the file first and
 * then a commit step that closes the writer and sends every held id and checksum to
 * updateBlockChecksum. Ids are requested in batches that grow by one per request up to 16, which
 * cuts the number of requests. Only write with a checksum is supported.
 */
package com.lorbenex.polars.storage.cluster;

import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.io.BlockOutputStream;
import com.lorbenex.polars.io.UuidResourceBase;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.storage.StorageUtils;
import com.lorbenex.polars.ubs.BlockId;
import com.lorbenex.polars.ubs.UbsClosableFile;
import com.lorbenex.polars.ubs.UbsFileWriter;
import com.lorbenex.polars.ubs.UnitedBlockStorage;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 写入的每个 Block 的 checksum 先暂存，关闭时统一提交给 metaClient
 */
public class ClusterBlockWriter extends UuidResourceBase implements BlockOutputStream {

    private final long taskId;
    private final Column[] columns;
    private final UbsClosableFile ubsClosableFile;
    private final Closer closer = Closer.create();
    private final SnapRoleIdentity snapRoleIdentity;
    private final ClusterStorageMetaClient metaClient;
    private UbsFileWriter writer;
    /**
     * Index of the next unused id in preparedBlockIds.
     */
    private int blockPointer = 0;
    private long[] preparedBlockIds;
    /**
     * Keyed by block id; each entry is sent to the metadata client at close.
     */
    private Map<Long, byte[]> newBlockChecksums = new ConcurrentHashMap<>();
    /**
     * Batch size for the next id request, growing from 1 to a cap of 16.
     */
    private int nextAppliedBlockSize = 1;

    public ClusterBlockWriter(SnapRoleIdentity snapRoleIdentity,
                              ClusterStorageMetaClient metaClient,
                              UnitedBlockStorage unitedBlockStorage,
                              long taskId, Column[] columns, XPath path) {
        this.snapRoleIdentity = snapRoleIdentity;
        this.metaClient = metaClient;
        if (!unitedBlockStorage.exist(path)) {
            this.ubsClosableFile = unitedBlockStorage.create(path);
        } else {
            this.ubsClosableFile = unitedBlockStorage.open(path).get();
        }
        this.taskId = taskId;
        this.columns = columns;
        closer.register(ubsClosableFile);
        ubsClosableFile.ensureColumns(Arrays.stream(columns).map(ClusterStorage::tableColumn2UbsColumnName).toArray(String[]::new));
        writer = ubsClosableFile.createDefaultWriter(taskId, Arrays.stream(columns).map(ClusterStorage::tableColumn2UbsColumnName).toArray(String[]::new));
        closer.register(() -> {
            //提交
            writer.close();
            // Both arrays are filled by the same counter, so blockIds[i] and checksums[i] always
            // belong to the same block.
            long[] blockIds = new long[newBlockChecksums.size()];
            byte[][] checksums = new byte[newBlockChecksums.size()][];
            Iterator<Map.Entry<Long, byte[]>> iterator = newBlockChecksums.entrySet().iterator();
            int i = 0;
            while (iterator.hasNext()) {
                Map.Entry<Long, byte[]> next = iterator.next();
                blockIds[i] = next.getKey();
                checksums[i] = next.getValue();
                i++;
            }
            this.metaClient.updateBlockChecksum(blockIds, checksums);
        });
    }

    /**
     * Returns 1, 2, ..., 16 and then 16 every time, so the first 16 requests bring 1+2+...+16 =
     * 136 ids.
     */
    private int getNextAppliedBlockSize() {
        int t = nextAppliedBlockSize;
        if (nextAppliedBlockSize < 16) {
            nextAppliedBlockSize++;
        }
        return t;
    }

    private long getNextBlockId() {
        // A new batch is fetched when there is none yet or the current one is used up. For
        // example, the first call gets a batch of 1 and the second call gets a batch of 2.
        if (preparedBlockIds == null || blockPointer == preparedBlockIds.length) {
            preparedBlockIds = metaClient.applyBlockIds(getNextAppliedBlockSize());
            blockPointer = 0;
        }
        return preparedBlockIds[blockPointer++];
    }

    @Override
    public long write(Block block) throws IOException {
        // Always throws, so callers must use the overload that takes a checksum.
        throw new UnsupportedEncodingException();
    }

    @Override
    public long write(Block block, byte[] checksum) throws IOException {
        long currentBlockId = getNextBlockId();
        // One id repeated for every column through fill, matching how ClusterBlockCleaner builds
        // ids when it marks blocks.
        writer.write(BlockId.fill(currentBlockId, columns.length), block);
        // The checksum is recorded only after the write returns, so a failed write leaves no entry
        // to commit.
        newBlockChecksums.put(currentBlockId, checksum);
        return currentBlockId;
    }


    @Override
    public boolean columnTypeMatch(FieldType[] fieldTypes) {
        // Compares the given types with the column types in column order.
        return StorageUtils.columnFieldTypeMatch(Arrays.stream(columns).map(v -> v.type).toArray(FieldType[]::new), fieldTypes);
    }

    @Override
    public FieldType[] expectTypes() {
        return Arrays.stream(columns).map(column -> column.type).toArray(FieldType[]::new);
    }

    @Override
    public void close() throws IOException {
        // Runs the registered steps, which include closing the file and the commit of held
        // checksums.
        closer.close();
    }
}
