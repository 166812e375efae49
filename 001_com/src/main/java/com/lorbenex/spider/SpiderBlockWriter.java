/*
 * Hands blocks from a caller to a background table load, one block at a time. The first write or
 * close lazily starts a thread that runs the row-stream load strategy, which pulls rows through
 * BlockRowStream. The writer and that thread share a queue used as a one-slot mailbox guarded by
 * its own monitor, plus a done flag the thread sets when the load ends. close sends an empty block
 * as an end-of-data marker, then waits for the load and rethrows its failure.
 */
package com.lorbenex.spider;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.io.BlockOutputStream;
import com.lorbenex.polars.io.ResourceBase;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.field.FieldType;
import com.solberix.adapt.utils.BlockMetaHelper;
import com.solberix.exception.DSInterruptedException;
import com.solberix.spider.db.column.ColumnInfo;
import com.solberix.spider.db.column.SimpleColumnInfo;
import com.solberix.spider.etl.common.RowStream;
import com.solberix.spider.impl.load.TableLoadStrategyFactory;
import com.solberix.spider.impl.load.impl.args.WriteRowStreamArgs;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class SpiderBlockWriter extends ResourceBase implements BlockOutputStream {
    private final String tableName;
    private final Column[] columns;
    /**
     * Holds at most one pending block, since write waits until it is empty before adding; every
     * access goes through synchronized(queue).
     */
    private final Queue<Block> queue = new LinkedList<>();
    private FutureTask<?> futureTask;
    /**
     * Set by the load thread when it finishes, normally or by failure, so waiting writers stop
     * waiting and later writes fail.
     */
    private final AtomicBoolean done = new AtomicBoolean();

    public SpiderBlockWriter(String tableName, Column[] columns) {
        this.tableName = tableName;
        this.columns = columns;
    }

    @Override
    public long write(Block block) {
        // Starts the load thread on first use; later calls do nothing.
        submitTask();
        synchronized (queue) {
            // Blocks until the consumer has taken the previous block or the load has ended, which
            // limits the backlog to one block.
            while (!done.get() && !queue.isEmpty()) {
                try {
                    queue.wait();
                } catch (InterruptedException e) {
                    throw new DSInterruptedException(e);
                }
            }
            if (done.get()) {
                throw new RuntimeException("spider write task is done, cannot write any more.");
            }
            queue.add(block);
            // Wakes the consumer waiting in getRow.
            queue.notifyAll();
        }
        // Reports zero rather than a size for every write.
        return 0L;
    }

    @Override
    public long write(Block block, byte[] checksum) {
        return write(block);
    }

    @Override
    public boolean columnTypeMatch(FieldType[] fieldTypes) {
        // Compares position by position after mapping both sides through BlockMetaHelper.convert,
        // so different field types that convert to the same type still match; 3 columns against 2
        // field types is false before any comparison.
        return columns.length == fieldTypes.length
                && IntStream.range(0, fieldTypes.length).allMatch(i -> BlockMetaHelper.convert(columns[i].type.getDataType()) == BlockMetaHelper.convert(fieldTypes[i].getDataType()));
    }

    @Override
    public FieldType[] expectTypes() {
        return Arrays.stream(columns).map(c -> c.type).toArray(FieldType[]::new);
    }

    @Override
    public void close() throws IOException {
        // Starting the task here means a writer closed without any write still runs the load,
        // which then sees only the end marker.
        submitTask();
        synchronized (queue) {
            while (!done.get() && !queue.isEmpty()) {
                try {
                    queue.wait();
                } catch (InterruptedException e) {
                    throw new DSInterruptedException(e);
                }
            }
            // A block with zero rows and zero columns is the end marker that getRow turns into
            // null; it is not added when the load has already ended, since nothing would consume
            // it.
            if (!done.get()) {
                queue.add(new SimpleBlock(0, new DataColumn[0]));
            }
            queue.notifyAll();
        }
        try {
            // Waits for the load thread; a failure inside it surfaces here, rethrown as is when it
            // is a RuntimeException and wrapped otherwise.
            futureTask.get();
        } catch (InterruptedException e) {
            throw new DSInterruptedException(e);
        } catch (ExecutionException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            } else {
                throw new RuntimeException(e.getCause());
            }
        }
    }

    /**
     * Synchronized on this writer so two concurrent first calls cannot start two threads; the
     * column list is built once from the column names and converted types.
     */
    private synchronized void submitTask() {
        if (futureTask == null) {
            List<ColumnInfo> columnInfos = Arrays.stream(columns).map(c -> (ColumnInfo) new SimpleColumnInfo.Builder().setName(c.name).setType(BlockMetaHelper.convert(c.type.getDataType())).build()).collect(Collectors.toList());
            futureTask = new FutureTask<>(() -> {
                try {
                    TableLoadStrategyFactory.writeRowStreamStrategy().load(new WriteRowStreamArgs(new BlockRowStream(columnInfos, queue), tableName));
                } finally {
                    // In finally so the flag and wake-up happen even when load throws; otherwise
                    // callers blocked in write or close would wait forever.
                    done.set(true);
                    synchronized (queue) {
                        queue.notifyAll();
                    }
                }
                return null;
            });
            Thread thread = new Thread(futureTask, "spider-write_" + tableName);
            thread.start();
        }
    }

    /**
     * Row stream read by the load strategy on the load thread; it takes blocks off the shared
     * queue and yields one row array per call.
     */
    private static class BlockRowStream implements RowStream {
        private final List<ColumnInfo> columnInfos;
        private final Queue<Block> queue;
        private Block currentBlock;
        private int row = 0;

        BlockRowStream(List<ColumnInfo> columnInfos, Queue<Block> queue) {
            this.columnInfos = columnInfos;
            this.queue = queue;
        }

        @Override
        public Object[] getRow() {
            // Fetches a new block when none is held or all its rows are returned; a block with 0
            // rows but some columns leaves row equal to its size, so the loop moves on to the next
            // block.
            while (this.currentBlock == null || row == this.currentBlock.getRowSize()) {
                synchronized (queue) {
                    while (queue.isEmpty()) {
                        try {
                            queue.wait();
                        } catch (InterruptedException e) {
                            throw new DSInterruptedException(e);
                        }
                    }
                    currentBlock = queue.remove();
                    // Frees the writer waiting for the slot to empty.
                    queue.notifyAll();
                }
                // The end marker from close ends the stream by returning null.
                if (currentBlock.getRowSize() == 0 && currentBlock.getColumnSize() == 0) {
                    return null;
                }
                row = 0;
            }
            Object[] objects = new Object[this.columnInfos.size()];
            for (int i = 0; i < this.columnInfos.size(); i++) {
                // Each value is read according to the type in the column info; Decimal is read as
                // a double, and any type not listed leaves null in that slot.
                switch (this.columnInfos.get(i).getType()) {
                    case Bool:
                        objects[i] = currentBlock.isNull(row, i) ? null :  currentBlock.getBoolean(row, i);
                        break;
                    case Int:
                        objects[i] = currentBlock.isNull(row, i) ? null :  currentBlock.getInt(row, i);
                        break;
                    case Long:
                        objects[i] = currentBlock.isNull(row, i) ? null :  currentBlock.getLong(row, i);
                        break;
                    case Float:
                        objects[i] = currentBlock.isNull(row, i) ? null :  currentBlock.getFloat(row, i);
                        break;
                    case Double:
                    case Decimal:
                        objects[i] = currentBlock.isNull(row, i) ? null :  currentBlock.getDouble(row, i);
                        break;
                    case Date:
                        objects[i] = currentBlock.getDate(row, i);
                        break;
                    case Time:
                        objects[i] = currentBlock.getTime(row, i);
                        break;
                    case Timestamp:
                        objects[i] = currentBlock.getTimestamp(row, i);
                        break;
                    case String:
                        objects[i] = currentBlock.getString(row, i);
                        break;
                    default:
                        break;
                }
            }
            // Moves past the returned row; once it reaches the block's row count, the next call
            // fetches another block.
            row++;
            return (objects);
        }

        @Override
        public List<ColumnInfo> getColumnList() {
            return columnInfos;
        }

        @Override
        public void close() {
        }
    }
}
