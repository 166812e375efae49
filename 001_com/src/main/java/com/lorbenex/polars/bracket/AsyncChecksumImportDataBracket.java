/*
 * Moves the actual writing of blocks in a checksum import off the calling thread. The parent hands
 * each block and its checksum to consumeBlock, which here only enqueues them into an
 * AsyncBlockWriter. That writer runs on the IO executor and feeds a SimpleBlockWriter, which
 * writes the block to the stream, passes the new block id to the block operation and records
 * checksum to block id in the shared checksums map. The writer is registered with the parent's
 * closer; its close marks input finished, waits for the queue to drain and rethrows any write
 * failure.
 */
package com.lorbenex.polars.bracket;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.execution.ExecutorManager;
import com.lorbenex.polars.io.BlockOutputStream;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.operator.AutoBlockInsert;
import com.lorbenex.polars.operator.AutoBlockOperate;
import com.lorbenex.polars.operator.CheckSumOperator;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.utils.BytesHolder;
import com.lorbenex.polars.tools.Pair;
import com.lorbenex.polars.tools.TableIdentity;

import java.io.Closeable;
import java.io.IOException;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * block真正落盘异步执行
 */
public class AsyncChecksumImportDataBracket extends ChecksumImportDataBracket {

    private static final Logger LOGGER = LoggerFactory.getLogger(AsyncChecksumImportDataBracket.class);

    protected AsyncBlockWriter writer;

    public AsyncChecksumImportDataBracket(String ts, String schemaName,
                                          String table, String[] targetColumnNames,
                                          AutoBlockOperate autoBlockOperate,
                                          BlockIterator originDataProvider, Optional<Long> importRowSizeLimit) {
        super(ts, schemaName, table, targetColumnNames, autoBlockOperate, originDataProvider, importRowSizeLimit, Optional.empty());
    }

    public AsyncChecksumImportDataBracket(String ts, String schemaName,
                                          String table, String[] targetColumnNames,
                                          BlockIterator originDataProvider, Optional<Long> importRowSizeLimit) {
        // Defaults the block operation to an AutoBlockInsert for the same table.
        this(ts, schemaName, table, targetColumnNames, new AutoBlockInsert(ts, schemaName, table), originDataProvider, importRowSizeLimit);
    }

    public AsyncChecksumImportDataBracket(String ts, String schemaName,
                                          String table,
                                          BlockIterator originDataProvider, Optional<Long> importRowSizeLimit) {
        // Uses an empty target column array together with the AutoBlockInsert default.
        this(ts, schemaName, table, new String[]{}, new AutoBlockInsert(ts, schemaName, table), originDataProvider, importRowSizeLimit);
    }

    @Override
    public void open(Context context) {
        super.open(context);
        // Queue capacity 1: consumeBlock waits until the writer thread has taken the previous
        // block, and stops waiting once the writer has ended. At most one block waits while another is being written.
        setWriter(new AsyncBlockWriter(new ArrayBlockingQueue<>(1), TableIdentity.create(tableSpace, tableName), new SimpleBlockWriter(checkSumOperator, autoBlockOperate, checksums, stream, targetColumns)));
        // Set before submit so that the first shouldStop check on the writer thread already has a
        // context.
        writer.setContext(context);
        closer.register(writer);
        ExecutorManager.INSTANCE.getIOSlaveExecutor().submit(writer);
    }

    /**
     * Only the first writer is kept: one set before open replaces the writer that open builds, and
     * open then sets the context on it and submits it.
     */
    public void setWriter(AsyncBlockWriter writer) {
        if (this.writer == null) {
            this.writer = writer;
        }
    }

    @Override
    protected void consumeBlock(Context context, Block block, BytesHolder currentChecksum) throws IOException {
        try {
            // Waits in 100 ms steps while the single slot is full; if the writer has already
            // ended, the block is dropped without an error.
            writer.put(block, currentChecksum);
            // A failure seen here comes from an earlier block; if the block just queued fails
            // later, close reports it.
            Throwable failure = writer.failure;
            if (failure != null) {
                throw new IOException("Async write stream:[" + writer.tableIdentity + "] failed.", failure);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag and returns normally, so the parent sees no exception
            // for this block.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * 异步Writer
     */
    public static class AsyncBlockWriter implements BlockWriter, Runnable {

        /**
         * Hand-off between the thread calling put and the thread running run; its capacity sets
         * how far the caller can get ahead of the writer.
         */
        protected final BlockingQueue<Pair<Block, BytesHolder>> pool;
        protected final TableIdentity tableIdentity;
        protected final BlockWriter writer;
        /**
         * Set by end() and by run whenever run exits, and read by put so that a producer stops
         * waiting for a writer that has ended.
         */
        protected volatile boolean end = false;
        /**
         * Set by close: run keeps draining the queue and exits once it is empty.
         */
        protected volatile boolean outerFinish = false;
        /**
         * Counted down once, in the finally block of run, so waitWriteFinish returns however run
         * ends.
         */
        protected CountDownLatch latch = new CountDownLatch(1);
        /**
         * Holds the error from the inner writer or from the loop; it is volatile so that both the
         * producer and close see it.
         */
        protected volatile Throwable failure;

        public AsyncBlockWriter(BlockingQueue<Pair<Block, BytesHolder>> pool, TableIdentity tableIdentity, BlockWriter writer) {
            this.pool = pool;
            this.tableIdentity = tableIdentity;
            this.writer = writer;
        }

        @Override
        public void put(Block block, BytesHolder currentChecksum) throws InterruptedException {
            Pair<Block, BytesHolder> pair = Pair.create(block, currentChecksum);
            // Calling offer with a timeout instead of put lets the loop notice end.
            while (!pool.offer(pair, 100, TimeUnit.MILLISECONDS)) {
                if (end) {
                    return;
                }
            }
        }

        /**
         * The loop stops on end(), on context.shouldStop(), on interrupt, or once close has been
         * called and the queue is empty. An IOException or unchecked exception is recorded and
         * stops the loop.
         */
        @Override
        public void run() {
            try {
                while (!end && !getContext().shouldStop() && !(outerFinish && pool.isEmpty())
                        && !Thread.currentThread().isInterrupted()) {
                    try {
                        Pair<Block, BytesHolder> poll = pool.poll(100, TimeUnit.MILLISECONDS);
                        if (poll != null) {
                            // Writes on this thread; an IOException stops the loop, so any blocks
                            // still queued are never written.
                            writer.put(poll.getKey(), poll.getValue());
                        }
                    } catch (InterruptedException e) {
                        return;
                    } catch (IOException e) {
                        LOGGER.error("Inner sync write stream:[{}] got error.", tableIdentity, e);
                        failure = e;
                        return;
                    }
                }
            } catch (RuntimeException | Error e) {
                failure = e;
                // Rethrown after it is recorded; close still reports it through failure.
                throw e;
            } finally {
                // end is set before the countdown, so a waiting close returns and any put still
                // waiting stops.
                end = true;
                latch.countDown();
            }
        }


        public void end() {
            end = true;
        }

        @Override
        public Context getContext() {
            return writer.getContext();
        }

        @Override
        public void setContext(Context context) {
            writer.setContext(context);
        }

        @Override
        public void close() throws IOException {
            // Lets run finish the blocks already queued instead of stopping at once.
            outerFinish = true;
            try {
                waitWriteFinish();
            } catch (InterruptedException e) {
                // If the wait is interrupted, end makes run stop after its current poll and stops
                // further puts from waiting.
                end();
                LOGGER.error("Async checksum import is waiting inner writing thread finish,but it be interrupted which"
                        + "is not correct", e);
            }
            // A recorded failure is thrown even when the wait was interrupted.
            if (failure != null) {
                throw new IOException("Async write stream:[" + tableIdentity + "] failed.", failure);
            }
        }

        public void waitWriteFinish() throws InterruptedException {
            latch.await();
        }
    }

    /**
     * Writing side of the import: put writes one block with its checksum, and setContext must be
     * called before put.
     */
    public interface BlockWriter extends Closeable {

        Context getContext();

        void setContext(Context context);

        void put(Block block, BytesHolder currentChecksum) throws InterruptedException, IOException;
    }


    public static class SimpleBlockWriter implements BlockWriter {
        protected final CheckSumOperator checkSumOperator;
        protected final AutoBlockOperate autoBlockOperate;
        protected final Map<BytesHolder, Long> checksums;
        protected final BlockOutputStream stream;
        protected final Column[] targetColumns;
        /**
         * Set by setContext and read by put, and by AsyncBlockWriter.run for its shouldStop check.
         */
        protected Context context;

        public SimpleBlockWriter(CheckSumOperator checkSumOperator, AutoBlockOperate autoBlockOperate, Map<BytesHolder, Long> checksums, BlockOutputStream stream, Column[] targetColumns) {
            this.checkSumOperator = checkSumOperator;
            this.autoBlockOperate = autoBlockOperate;
            this.checksums = checksums;
            this.stream = stream;
            this.targetColumns = targetColumns;
        }

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public void setContext(Context context) {
            this.context = context;
        }

        /**
         * The block id exists only after stream.write, and the checksum entry is recorded only
         * after handle has accepted that id, so a failure in handle leaves no map entry.
         */
        @Override
        public void put(Block block, BytesHolder currentChecksum) throws InterruptedException, IOException {
            final long blockId = stream.write(block, currentChecksum.getData());
            autoBlockOperate.handle(blockId, targetColumns, context);
            checksums.put(currentChecksum, blockId);
        }

        @Override
        public void close() throws IOException {
        }
    }
}
