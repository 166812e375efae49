/*
 * Walks a set of cluster-stored blocks and yields, for each one, a BlockDescriptor holding the
 * shared column metadata and that block's serialized stack frame, without reading the column data.
 * The factory returns an empty iterator when the id square is empty. Otherwise open must run
 * before nextBlockDescriptor, because it opens the storage file, builds the BlockMeta and opens
 * the stack frame scanner that each step reads by index. Each nextBlockDescriptor call advances a
 * pointer up to the square's aligned size and replaces the supplier returned by
 * currentBlockDescriptor. close releases the file and scanner registered in open.
 */
package com.lorbenex.polars.storage.cluster;

import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.core.BlockIdSquare;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.io.BlockDescriptor;
import com.lorbenex.polars.io.BlockDescriptorIterator;
import com.lorbenex.polars.io.StorageType;
import com.lorbenex.polars.io.UuidResourceBase;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.storage.free.FreeEmptyBlockDescriptorIterator;
import com.lorbenex.polars.tools.SnapTableIdentity;
import com.lorbenex.polars.ubs.BlockId;
import com.lorbenex.polars.ubs.UbsClosableFile;
import com.lorbenex.polars.ubs.UbsStackFrameScanner;
import com.lorbenex.polars.ubs.UnitedBlockStorage;
import com.lorbenex.polars.ubs.proto.StackFrameProto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

/**
 * TODO 考虑未来场景：将Block 转移到其他存储空间，定制的DS可以直接更换实现
 */
public class ClusterBlockDescriptorIterator extends UuidResourceBase implements BlockDescriptorIterator {


    public static BlockDescriptorIterator createBlockDescriptorIterator(SnapRoleIdentity snapRoleIdentity,
                                                                        UnitedBlockStorage unitedBlockStorage,
                                                                        long taskId,
                                                                        SnapTableIdentity tableIdentity,
                                                                        Column[] columns,
                                                                        BlockIdSquare blockIds,
                                                                        XPath path) {
        // An empty square short-circuits here, so no storage file is opened for it.
        if (blockIds.isEmpty()) {
            return new FreeEmptyBlockDescriptorIterator();
        }

        return new ClusterBlockDescriptorIterator(snapRoleIdentity, unitedBlockStorage, taskId, tableIdentity, columns, blockIds, path);
    }

    private final long taskId;
    private final SnapTableIdentity tableIdentity;
    private final BlockIdSquare blockIds;
    private final Column[] columns;
    private final Closer closer = Closer.create();
    private final SnapRoleIdentity snapRoleIdentity;
    private final XPath blockPath;
    private final UnitedBlockStorage unitedBlockStorage;
    /**
     * Null until open runs; nextBlockDescriptor depends on it.
     */
    private UbsStackFrameScanner scanner;
    /**
     * Built once in open and shared by every descriptor this iterator produces.
     */
    private BlockMeta blockMeta;
    /**
     * Index of the next block to scan, counting from 0 up to the aligned size of the square.
     */
    private int blockIdPointer = 0;


    /**
     * 获取当前 BlockDescriptor
     */
    protected Supplier<Optional<BlockDescriptor>> currentBlockDescriptor;

    private ClusterBlockDescriptorIterator(SnapRoleIdentity snapRoleIdentity,
                                           UnitedBlockStorage unitedBlockStorage,
                                           long taskId,
                                           SnapTableIdentity tableIdentity,
                                           Column[] columns,
                                           BlockIdSquare blockIds,
                                           XPath path) {
        this.snapRoleIdentity = snapRoleIdentity;
        this.unitedBlockStorage = unitedBlockStorage;
        this.blockPath = path;
        this.tableIdentity = tableIdentity;
        this.taskId = taskId;
        this.columns = columns;
        this.blockIds = blockIds;
    }

    @Override
    public void open() {
        Optional<UbsClosableFile> optional = unitedBlockStorage.open(blockPath);
        // A path that cannot be opened fails open here instead of failing later in the scanner.
        Preconditions.checkState(optional.isPresent(), "The block storage path:[%s] not exist", blockPath);
        UbsClosableFile ubsClosableFile = optional.get();
        FieldType[] fieldTypes = Arrays.stream(columns).map(column -> column.type).toArray(FieldType[]::new);
        String[] columnNames = Arrays.stream(columns).map(ClusterStorage::tableColumn2UbsColumnName).toArray(String[]::new);
        // The result is empty when any requested column has no id list in the square, which makes
        // the next check fail.
        Optional<BlockId[]> ids = ClusterBlockReader.coverBlockIdSquare(blockIds, columns);
        Preconditions.checkArgument(ids.isPresent(), "The table:[%s] idSquare:[%s],columns:%s", tableIdentity, blockIds, Arrays.toString(columns));
        List<ColumnInfo> columnInfoList = new ArrayList<>();
        // Name and type at index i both come from columns[i], so the metadata keeps the column
        // order used by the scanner.
        for (int i = 0; i < columns.length; i++) {
            columnInfoList.add(ColumnInfo.column(columnNames[i], fieldTypes[i]));
        }
        blockMeta = BlockMeta.create(columnInfoList);
        this.scanner = ubsClosableFile.openStackFrameScanner(taskId, ids.get(), columnNames);
        scanner.open();
        // Both resources are released through the closer when close runs.
        closer.register(ubsClosableFile);
        closer.register(this.scanner);
    }

    @Override
    public boolean nextBlockDescriptor() {
        // With an aligned size of 3, calls return true at pointers 0, 1 and 2 and false at 3. A
        // size of -1, which coverBlockIdSquare treats as no blocks, returns false on the first
        // call.
        if (blockIdPointer < blockIds.sizeAligned()) {
            StackFrameProto stackFrame = scanner.scan(blockIdPointer);
            Preconditions.checkNotNull(stackFrame);
            // The supplier captures this step's frame, so a supplier taken earlier keeps its own
            // block. Each get() builds a new descriptor.
            currentBlockDescriptor = () -> Optional.of(new BlockDescriptor(blockMeta, StorageType.CLUSTER, stackFrame.toByteString()));
            blockIdPointer++;
            return true;
        }
        // Past the end, the supplier yields an empty Optional rather than the last block.
        currentBlockDescriptor = Optional::empty;
        return false;
    }

    @Override
    public Supplier<Optional<BlockDescriptor>> currentBlockDescriptor() {
        // This is null until the first nextBlockDescriptor call.
        return currentBlockDescriptor;
    }

    @Override
    public void close() throws IOException {
        closer.close();
    }
}
