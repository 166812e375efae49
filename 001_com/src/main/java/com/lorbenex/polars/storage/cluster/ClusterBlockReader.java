/*
 * Reads cluster-stored blocks for a set of columns, one block per nextBlock call, and turns each
 * into a SimpleBlock of data columns. createBlockInputStream returns an empty reader for an empty
 * id square. Otherwise open must run first: it opens the storage file, resolves column names and
 * types, and creates a UbsFileReader that reports memory through the context and uses the slave
 * executor when the context has one. nextBlock picks each column's block id at the current index,
 * reads that block with the optional expression and keeps it as current. Past the last index it
 * closes the reader. coverBlockIdSquare is shared with the descriptor iterator.
 */
package com.lorbenex.polars.storage.cluster;

import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.core.BlockIdSquare;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.execution.ResourcePlate;
import com.lorbenex.polars.execution.SlaveThreadPoolExecutor;
import com.lorbenex.polars.io.BlockInputStream;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.io.UuidResourceBase;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.space.DataColumnStore;
import com.lorbenex.polars.spi.base.DataSourceExpression;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.storage.free.FreeEmptyReader;
import com.lorbenex.polars.tools.SnapTableIdentity;
import com.lorbenex.polars.ubs.BlockId;
import com.lorbenex.polars.ubs.UbsClosableFile;
import com.lorbenex.polars.ubs.UbsFileReader;
import com.lorbenex.polars.ubs.UnitedBlockStorage;

import java.io.IOException;
import java.util.Arrays;
import java.util.Optional;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClusterBlockReader extends UuidResourceBase implements BlockInputStream {
    /**
     * One store taken from the shared plate and set on every reader created in open.
     */
    protected static final DataColumnStore dataColumnStore = ResourcePlate.INSTANCE.getDataColumnStore();
    private static final Logger LOGGER = LoggerFactory.getLogger(ClusterBlockReader.class);


    /**
     * An empty square gets a reader with nothing to read, so no storage file is opened.
     */
    public static BlockInputStream createBlockInputStream(SnapRoleIdentity snapRoleIdentity,
                                                          UnitedBlockStorage unitedBlockStorage,
                                                          long taskId,
                                                          SnapTableIdentity tableIdentity,
                                                          Column[] columns,
                                                          BlockIdSquare blockIds,
                                                          XPath path,
                                                          @Nullable DataSourceExpression expression) {
        if (blockIds.isEmpty()) {
            return new FreeEmptyReader();
        }
        return new ClusterBlockReader(snapRoleIdentity, unitedBlockStorage, taskId, tableIdentity, columns, blockIds, path, expression);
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
     * May be null; it is passed to every read call unchanged.
     */
    private final DataSourceExpression expression;
    private UbsClosableFile ubsClosableFile;
    /**
     * 加上as alignments这一列都是一样的
     */
    private int blockIdPointer = 0;
    /**
     * Index of the block held in current; -1 before the first block and after the end.
     */
    private int currentBlockIdPointer = -1;
    /**
     * The aligned size of the square, copied in open; nextBlock stops when blockIdPointer reaches
     * it.
     */
    private int columnBlockLength;
    private UbsFileReader reader;
    /**
     * Null before the first block and after the last.
     */
    private Block current;
    private FieldType[] fieldTypes;
    private String[] columnNames;

    public ClusterBlockReader(SnapRoleIdentity snapRoleIdentity,
                              UnitedBlockStorage unitedBlockStorage,
                              long taskId,
                              SnapTableIdentity tableIdentity,
                              Column[] columns,
                              BlockIdSquare blockIds,
                              XPath path) {
        this(snapRoleIdentity, unitedBlockStorage, taskId, tableIdentity, columns, blockIds, path, null);
    }

    public ClusterBlockReader(SnapRoleIdentity snapRoleIdentity,
                              UnitedBlockStorage unitedBlockStorage,
                              long taskId,
                              SnapTableIdentity tableIdentity,
                              Column[] columns,
                              BlockIdSquare blockIds,
                              XPath path,
                              @Nullable DataSourceExpression expression) {
        this.snapRoleIdentity = snapRoleIdentity;
        this.unitedBlockStorage = unitedBlockStorage;
        this.blockPath = path;
        this.tableIdentity = tableIdentity;
        this.taskId = taskId;
        this.columns = columns;
        this.blockIds = blockIds;
        this.expression = expression;
    }

    /**
     * For each aligned index k, builds one BlockId from the k-th id of every column, in column
     * order. For example, columns a with ids [10, 11] and b with [20, 21] give {10, 20} and {11,
     * 21}. If any column is missing from the square the result is empty, and an aligned size of -1
     * gives zero ids. Each column's array must hold at least sizeAligned entries.
     */
    public static Optional<BlockId[]> coverBlockIdSquare(BlockIdSquare blockIds, Column[] columns) {
        int sizeAligned = blockIds.sizeAligned();
        if (sizeAligned == -1) {
            return Optional.of(new BlockId[0]);
        }
        BlockId[] ids = new BlockId[sizeAligned];
        for (int k = 0; k < sizeAligned; k++) {

            long[] rowIds = new long[columns.length];
            for (int i = 0; i < columns.length; i++) {
                Optional<long[]> blockIdsByColumn = blockIds.getBlockIdsByColumn(columns[i]);
                if (blockIdsByColumn.isPresent()) {
                    rowIds[i] = blockIdsByColumn.get()[k];
                } else {
                    return Optional.empty();
                }
            }
            ids[k] = BlockId.wrap(rowIds);
        }
        return Optional.of(ids);
    }


    @Override
    public void open(Context context) {
        Optional<UbsClosableFile> optional = unitedBlockStorage.open(blockPath);
        Preconditions.checkState(optional.isPresent(), "The block storage path:[%s] not exist", blockPath);
        this.ubsClosableFile = optional.get();
        columnBlockLength = blockIds.sizeAligned();
        this.fieldTypes = Arrays.stream(columns).map(column -> column.type).toArray(FieldType[]::new);
        this.columnNames = Arrays.stream(columns).map(ClusterStorage::tableColumn2UbsColumnName).toArray(String[]::new);
        Optional<BlockId[]> ids = coverBlockIdSquare(blockIds, columns);
        // Confirms that every column is in the square. nextBlock relies on this when it calls
        // get() on each per-column lookup.
        Preconditions.checkArgument(ids.isPresent(), "The table:[%s] idSquare:[%s],columns:%s", tableIdentity, blockIds, Arrays.toString(columns));
        Optional<SlaveThreadPoolExecutor> slaveExecutor = context.getSlaveExecutor();
        // Forwards the reader's memory accounting to the context, so buffers the reader holds are
        // counted against this task.
        UbsClosableFile.UbsReadMemoryReporter ubsReadMemoryReporter = new UbsClosableFile.UbsReadMemoryReporter() {
            @Override
            public <T extends KnownSize> T handleMem(T data) {
                return context.handleMem(data);
            }

            @Override
            public <T extends KnownSize> void releaseMem(T data) {
                context.releaseMem(data);
            }
        };

        // Both branches get the same ids and column names; the executor is passed only when the
        // context supplies one.
        this.reader = slaveExecutor.isPresent() ?
                ubsClosableFile.openDefaultReader(taskId, ids.get(), columnNames, slaveExecutor.get(), ubsReadMemoryReporter) :
                ubsClosableFile.openDefaultReader(taskId, ids.get(), columnNames, ubsReadMemoryReporter);
        this.reader.setColumnStore(dataColumnStore);
        closer.register(ubsClosableFile);
        closer.register(this.reader);
    }

    @Override
    public boolean nextBlock(Context context) {
        // A stop request returns false without moving the pointer or closing the reader; close()
        // still releases it.
        if (context.shouldStop()) {
            return false;
        }
        if (blockIdPointer < columnBlockLength) {
            DataColumn[] dataColumns;
            try {
                // Rebuilds the same ids that coverBlockIdSquare produced for this index, taking
                // each column's id at blockIdPointer.
                long[] blockId = new long[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    long[] columnBlockId = blockIds.getBlockIdsByColumn(columns[i]).get();
                    blockId[i] = columnBlockId[blockIdPointer];
                }
                Optional<SlaveThreadPoolExecutor> slaveExecutor = context.getSlaveExecutor();
                dataColumns = slaveExecutor.isPresent() ?
                        this.reader.read(BlockId.wrap(blockId), expression, slaveExecutor.get()) :
                        this.reader.read(BlockId.wrap(blockId), expression);
            } catch (Exception e) {
                // The failure is logged with the table and task names. Runtime exceptions are
                // rethrown as they are, and checked ones are wrapped in IllegalStateException.
                LOGGER.error("Read table:[{}] got error in task : {}", tableIdentity.name, context.getTask().getTaskIdentity().getTaskName(), e);
                if (e instanceof RuntimeException) {
                    throw ((RuntimeException) e);
                }
                throw new IllegalStateException(e);
            }
            // The block uses the names and types resolved in open, so its columns follow the order
            // of the columns array.
            current = SimpleBlock.create(fieldTypes, columnNames, dataColumns);
            currentBlockIdPointer = blockIdPointer;
            blockIdPointer++;
            return true;
        }
        currentBlockIdPointer = -1;
        current = null;
        // The reader is closed at the first pass beyond the end and then nulled, so later calls
        // past the end skip this step.
        if (this.reader != null) {
            try {
                this.reader.close();
            } catch (IOException e) {
                throw new RuntimeException("UbsFileReader close failed", e);
            }
            this.reader = null;
        }
        return false;
    }

    @Override
    public Optional<Long> getCurrentBlockId() {
        // Blocks here are addressed by one id per column, so no single current id is offered.
        throw new UnsupportedOperationException();
    }

    @Override
    public Supplier<Optional<Block>> getCurrentBlock(Context context) {
        // The supplier reads current when get() is called, not when it is created. One obtained
        // earlier therefore shows whatever block the latest nextBlock left.
        return () -> Optional.ofNullable(current);
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        // No block metadata is offered; the types and names appear only on each returned block.
        return Optional.empty();
    }

    @Override
    public void close() throws IOException {
        closer.close();
    }

}
