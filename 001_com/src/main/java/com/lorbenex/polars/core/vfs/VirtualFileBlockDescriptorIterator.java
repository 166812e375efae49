/*
 * Turns a set of block ids into one block descriptor per row for a virtual-file table, with one
 * entry per requested column. open builds the shared BlockMeta from the columns and opens a
 * VirtualFileInput for each column, registering every input with the closer. Each
 * nextBlockDescriptor call takes the next row of block ids, looks up each id as a chunk in its
 * column's file, and packs serial, offset, length and disk path into a VFSChunksProto. open must
 * run before the first nextBlockDescriptor, and close releases every opened input.
 */
package com.lorbenex.polars.core.vfs;

import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.core.BlockIdSquare;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SchemaXPathSystem;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.io.BlockDescriptor;
import com.lorbenex.polars.io.BlockDescriptorIterator;
import com.lorbenex.polars.io.ResourceBase;
import com.lorbenex.polars.io.StorageType;
import com.lorbenex.polars.proto.v2.plannode.VFSChunkProto;
import com.lorbenex.polars.proto.v2.plannode.VFSChunksProto;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.tools.SnapTableIdentity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * 此 Iterator 返回的 BlockDescriptor 在去除列裁剪情况下，是可以直接用的，但是考虑到列裁剪情况下，只需要
 * 读取对应 ChunkId 的数据即可
 *
 */
public class VirtualFileBlockDescriptorIterator extends ResourceBase implements BlockDescriptorIterator {
    private final static Logger LOGGER = LoggerFactory.getLogger(VirtualFileBlockDescriptorIterator.class);
    private final long taskId;
    private final BlockIdSquare blockIds;
    private final Column[] columns;
    private final Closer closer = Closer.create();
    private VirtualFileInput[] inputs;
    private final SnapTableIdentity table;
    private final int[] columnIndex;
    private FieldType[] dataTypes;
    private String[] names;
    private final SchemaXPathSystem spacePathSystem;
    private final VirtualFileSystem fileSystem;
    private BlockMeta blockMeta;
    private int blockIdPointer = 0;
    /**
     * Null until the first nextBlockDescriptor call.
     */
    private Supplier<Optional<BlockDescriptor>> currentBlockDescriptor;

    public VirtualFileBlockDescriptorIterator(long taskId,
                                              SnapTableIdentity table,
                                              BlockIdSquare blockIds,
                                              Column[] columns,
                                              SchemaXPathSystem spacePathSystem,
                                              VirtualFileSystem fileSystem) {
        this.spacePathSystem = spacePathSystem;
        this.fileSystem = fileSystem;
        // An empty column list is rejected at construction.
        Preconditions.checkArgument(columns.length > 0, "不支持空column读取");
        this.table = table;
        this.columns = columns;
        this.blockIds = blockIds;
        this.taskId = taskId;
        // Maps each requested column to its row in blockIds, so columnIndex[i] selects the
        // block-id list for columns[i].
        this.columnIndex = blockIds.getColumnIndex(columns);
    }

    @Override
    public void open() {
        List<ColumnInfo> columnInfoList = new ArrayList<>();
        for (Column column : columns) {
            columnInfoList.add(ColumnInfo.column(column.name, column.type));
        }
        blockMeta = BlockMeta.create(columnInfoList);
        XPath[] paths = Arrays.stream(columns)
                .map(p -> spacePathSystem.getColumn(table.uuid, p.serialPosition))
                .toArray(XPath[]::new);
        inputs = new VirtualFileInput[paths.length];

        try {
            // If opening fails part way, the inputs opened so far stay registered and are closed
            // by close().
            for (int i = 0; i < paths.length; i++) {
                inputs[i] = fileSystem.openInput(paths[i]);
                closer.register(inputs[i]);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean nextBlockDescriptor() {
        // Rows run from 0 to sizeAligned() - 1; each true return consumes one row.
        if (blockIdPointer < blockIds.sizeAligned()) {
            VFSChunksProto.Builder builder = VFSChunksProto.newBuilder();
            for (int i = 0; i < columns.length; i++) {
                VirtualFile file = inputs[i].getFile();
                // For row 2, column i uses the third block id from its own list, so all columns in
                // one descriptor come from the same row position.
                long blockId = blockIds.getBlockIdsByIndex(columnIndex[i])[blockIdPointer];
                Chunk chunk = file.getChunk(blockId);
                builder.addChunks(VFSChunkProto.newBuilder()
                        .setSerialIndex(chunk.serialIndex)
                        .setOffset(chunk.offset)
                        .setLength(chunk.length)
                        .setDiskPath(spacePathSystem.getDiskFilePath(chunk.getHostPath()).toString())
                        .build());
            }
            // The supplier builds a new BlockDescriptor from the captured builder each time it is
            // called.
            currentBlockDescriptor = () -> Optional.of(new BlockDescriptor(
                    blockMeta,
                    StorageType.VIRTUAL,
                    builder.build().toByteString()));
            blockIdPointer++;
            return true;
        }
        // Once the rows are used up, the supplier yields empty and further calls keep returning
        // false.
        currentBlockDescriptor = Optional::empty;
        return false;
    }

    @Override
    public Supplier<Optional<BlockDescriptor>> currentBlockDescriptor() {
        return currentBlockDescriptor;
    }

    @Override
    public void close() throws IOException {
        closer.close();
    }
}
