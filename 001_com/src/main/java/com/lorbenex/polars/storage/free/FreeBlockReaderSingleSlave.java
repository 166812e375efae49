/*
 * Reads a table's blocks one block position at a time, splitting the columns into contiguous
 * ranges so that range 0 is decoded on the calling thread and the other ranges run in parallel on
 * an IO slave pool. open must run before nextBlock: it takes the executor, allocates one buffer
 * pair per range, hands those buffers to the column readers and sizes the futures array. Each
 * nextBlock decodes every column of one block position, preferring the shared column cache over
 * the reader, and waits for all ranges before building the block. close sends the end-of-read
 * event, waits a bounded time for outstanding tasks, then closes the inherited closer.
 */
package com.lorbenex.polars.storage.free;

import com.lorbenex.polars.block.operator.tools.XDBFileNotFindException;
import com.lorbenex.polars.core.BlockIdSquare;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.bus.Events;
import com.lorbenex.polars.execution.ExecutorManager;
import com.lorbenex.polars.execution.ResourcePlate;
import com.lorbenex.polars.execution.SlaveThreadPoolExecutor;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.space.DataColumnStore;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.storage.BlockStorageMeta;
import com.lorbenex.polars.tools.Reference;
import com.lorbenex.polars.tools.SnapTableIdentity;
import com.lorbenex.polars.utils.Constants;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Optional;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * 单独加了slave线程池的读取器
 *
 */
public class FreeBlockReaderSingleSlave extends FreeBlockReader {

    private static final Logger LOGGER = LoggerFactory.getLogger(FreeBlockReaderSingleSlave.class);

    /**
     * Extra threads besides the caller; with 4 the columns are split into at most five ranges.
     */
    private static final int SLAVE_THREAD_COUNT = 4;

    /**
     * Cache shared by all readers, keyed by table uuid, column serial and block id;
     * deserializeColumns checks it before reading and fills it on a miss.
     */
    private static final DataColumnStore dataColumnStore = ResourcePlate.INSTANCE.getDataColumnStore();

    /**
     * Prefix sums from planThreadsExecution: range t covers column positions threadsSplit[t] up to
     * but excluding threadsSplit[t + 1].
     */
    private final int[] threadsSplit;

    /**
     * One buffer per range, not per column; all readers in a range share it, which holds because a
     * range is only ever decoded by one thread, column after column.
     */
    private Reference<ByteBuffer>[] dataHolder;

    private Reference<ByteBuffer>[] resultHolder;

    private SlaveThreadPoolExecutor executor;

    /**
     * Volatile so a close on another thread makes the next nextBlock call return false.
     */
    private volatile boolean closed = false;

    /**
     * Indexed by range; slot 0 and the last slot are never filled, and null slots are skipped when
     * waiting.
     */
    private Future<?>[] futures;

    private FreeBlockReaderSingleSlave(long taskId, SnapTableIdentity table, BlockIdSquare blockIds, Column[] columns, int[] columnIndex, DataColumnReader[] inputs, Function<Long, BlockStorageMeta> blockMetaProvider) {
        super(taskId, table, blockIds, columns, columnIndex, inputs, blockMetaProvider);
        threadsSplit = planThreadsExecution(columns.length, SLAVE_THREAD_COUNT);
    }

    /**
     * Deals columnCount columns round-robin over min(slaveThreadCount + 1, columnCount) ranges and
     * returns the running totals. Example: 7 columns and 4 slaves give 5 ranges with counts
     * 2,2,1,1,1, so splits are 0,2,4,5,6,7; 3 columns give 0,1,2,3. With 0 columns the result is
     * just {0}, meaning no ranges. Ranges never outnumber columns, so each range gets at least one
     * column, which the checks assert.
     */
    public static int[] planThreadsExecution(int columnCount, int slaveThreadCount) {
        int actualThreads = Math.min(slaveThreadCount + 1, columnCount);
        int[] counts = new int[actualThreads];
        int cnt = columnCount;
        while (cnt > 0) {
            for (int i = 0; cnt > 0 && i < counts.length; i++, cnt--) {
                counts[i]++;
            }
        }
        int[] splits = new int[actualThreads + 1];
        for (int i = 1; i < splits.length; i++) {
            splits[i] = splits[i - 1] + counts[i - 1];
            Preconditions.checkArgument(splits[i] > splits[i - 1]);
        }
        Preconditions.checkArgument(splits[splits.length - 1] == columnCount);
        return splits;
    }

    public static FreeBlockReaderSingleSlave createReader(long taskId,
                                                          SnapTableIdentity table, BlockIdSquare blockIds, Column[] columns,
                                                          DataColumnReader[] inputs, Function<Long, BlockStorageMeta> blockMetaProvider) {
        return new FreeBlockReaderSingleSlave(
                taskId, table,
                blockIds, columns, blockIds.getColumnIndex(columns), inputs, blockMetaProvider
        );
    }

    /**
     * Fills dataColumns[from] up to dataColumns[to - 1] for block position blockIdPointer, looking
     * up each column's block id through its own column index. Concurrent calls for different
     * ranges write disjoint slots, so the shared array needs no locking.
     */
    public void deserializeColumns(int blockIdPointer, int[] columnSerials, final DataColumn[] dataColumns, int from, int to) throws IOException {
        for (int i = from; i < to; ++i) {
            long blockId = blockIds.getBlockIdsByIndex(columnIndex[i])[blockIdPointer];
            Optional<DataColumn> optionalDataColumn = dataColumnStore.get(table.uuid, columnSerials[i], blockId);
            if (optionalDataColumn.isPresent()) {
                dataColumns[i] = optionalDataColumn.get();
            } else {
                // Cache miss: read from this column's reader, then store so later reads of the
                // same block skip the file.
                dataColumns[i] = inputs[i].read(blockId);
                dataColumnStore.store(table.uuid, columnSerials[i], blockId, dataColumns[i]);
            }
        }
    }

    @Override
    public void open(Context context) {
        this.executor = ExecutorManager.INSTANCE.getIOSlaveExecutor();
        this.columnSerials = getColumnSerials(columns);
        this.columnBlockLength = blockIds.sizeAligned();
        this.dataTypes = this.getDataTypes();
        this.names = getNames();
        // The range count is threadsSplit.length - 1, so there is one holder pair per range.
        this.dataHolder = new Reference[threadsSplit.length - 1];
        this.resultHolder = new Reference[threadsSplit.length - 1];
        for (int i = 0; i < dataHolder.length; ++i) {
            this.dataHolder[i] = new Reference(ByteBuffer.allocate(Constants.BLOCK_ROW_SIZE * 8));
            this.resultHolder[i] = new Reference(ByteBuffer.allocate(Constants.BLOCK_ROW_SIZE * 8));
        }
        // Binds each column reader to its range's buffers; this must use the same ranges as
        // nextBlock, or two threads would write one buffer.
        for (int t = 0; t < threadsSplit.length - 1; ++t) {
            int from = threadsSplit[t];
            int to = threadsSplit[t + 1];
            for (int i = from; i < to; ++i) {
                this.inputs[i].setReadDataHolder(dataHolder[t]);
                this.inputs[i].setColumnDataHolder(resultHolder[t]);
            }
        }

        // One slot more than there are ranges; only slots 1 to range count - 1 receive futures.
        futures = new Future<?>[threadsSplit.length];
    }

    @Override
    public boolean nextBlock(Context context) {
        if (context.shouldStop()) {
            return false;
        }
        if (closed) {
            return false;
        }
        // With this class's skip, which always returns false, the loop leaves the pointer where it
        // is.
        while (this.blockIdPointer < this.columnBlockLength && skip(blockIdPointer)) {
            blockIdPointer++;
        }
        if (blockIdPointer < columnBlockLength) {
            DataColumn[] dataColumns = new DataColumn[dataTypes.length];
            try {
                // Ranges 1 and up go to the pool. Tasks read the blockIdPointer field when they
                // run; it stays fixed because it is advanced only after every future has been
                // awaited.
                for (int t = 1; t + 1 < threadsSplit.length; ++t) {
                    int from = threadsSplit[t];
                    int to = threadsSplit[t + 1];
                    Preconditions.checkArgument(from < to);
                    // A task's IOException is logged and rethrown unchecked, so it reaches the
                    // caller through future.get.
                    futures[t] = executor.submit(() -> {
                        try {
                            deserializeColumns(blockIdPointer, columnSerials, dataColumns, from, to);
                        } catch (IOException e1) {
                            LOGGER.error("Task:[{}],read table:[{}] got error", taskId, table.name, e1);
                            throw new IllegalStateException(e1);
                        }
                    });
                }
                if (threadsSplit.length > 1) {
                    // Range 0 runs here while the submitted ranges run on the pool.
                    deserializeColumns(blockIdPointer, columnSerials, dataColumns, threadsSplit[0], threadsSplit[1]);
                }
                try {
                    // Every range must finish before the block is built; any task failure is
                    // rethrown as IllegalStateException.
                    for (Future<?> future : futures) {
                        if (future != null) {
                            future.get();
                        }
                    }
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            } catch (IOException e) {
                // Only the calling thread's range can land here; pool failures arrive through the
                // future wait above.
                LOGGER.error("Task:[{}],read table:[{}] got error", taskId, table.name, e);
                throw new XDBFileNotFindException(e);
            }
            this.current = SimpleBlock.create(this.dataTypes, names, dataColumns);
            // The decoded position is kept for getCurrentBlockId before the pointer moves to the
            // next block.
            this.currentBlockIdPointer = blockIdPointer;
            blockIdPointer++;
            return true;
        }
        // Past the last block: clearing current makes getCurrentBlock yield empty and
        // getCurrentBlockId return empty.
        this.currentBlockIdPointer = -1;
        this.current = null;
        return false;
    }

    @Override
    public boolean skip(int blockIdPointer) {
        return false;
    }

    @Override
    public Optional<Long> getCurrentBlockId() {
        if (this.currentBlockIdPointer != -1) {
            /**
             * 我们需要检查每一列的blockid是否相同 如果不同则报错
             */
            long[] longs = blockIds.readRow(columnIndex, currentBlockIdPointer);
            // Rows are read across all selected columns; after checkSame the first column's id
            // stands for the block.
            checkSame(longs);
            return Optional.of(longs[0]);
        }
        return Optional.empty();
    }

    @Override
    public Supplier<Optional<Block>> getCurrentBlock(Context context) {
        // The supplier reads current when invoked, so it reflects whichever block nextBlock
        // produced last.
        return () -> Optional.ofNullable(current);
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return Optional.empty();
    }

    @Override
    public void close() throws IOException {
        // Guard makes repeated close calls no-ops, so the event is sent once.
        if (!closed) {
            closed = true;
            Events.endReadTableEvent(
                    taskId,
                    table.tableSpace,
                    table.name,
                    table.uuid,
                    table.version
            );
            // Waits up to 20 seconds per future and only logs failures, so closer.close still
            // runs.
            for (Future<?> future : futures) {
                if (future != null) {
                    try {
                        future.get(20L, TimeUnit.SECONDS);
                    } catch (Exception e) {
                        LOGGER.error("Task:[{}], table:[{}] waiting future got error", taskId, table.name, e);
                    }
                }
            }
            closer.close();
        }
    }
}
