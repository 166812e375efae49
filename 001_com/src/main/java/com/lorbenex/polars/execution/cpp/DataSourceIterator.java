/*
 * Wraps a data source's context-driven block iterator in a Void-context iterator whose reading
 * runs on a worker thread. The constructor opens the source and creates its iterator. open() then
 * submits a task to the slave executor that pushes each block into a SafeBlockPipeline and
 * finishes the producer whether or not reading fails, recording any failure on the pipeline.
 * nextBlock() takes blocks from that pipeline on the caller's thread until upstream is empty, then
 * rethrows a recorded producer failure. close() releases the pipeline and cancels the task through
 * the shared Closer.
 */
package com.lorbenex.polars.execution.cpp;

import com.lorbenex.polars.etl.DataSource;
import com.lorbenex.polars.execution.ExecutionTask;
import com.lorbenex.polars.execution.SafeBlockPipeline;
import com.lorbenex.polars.execution.SlaveThreadPoolExecutor;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;

import java.io.IOException;
import java.util.Optional;
import java.util.concurrent.Future;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataSourceIterator implements BlockIterator<Void> {

    private static final Logger LOGGER = LoggerFactory.getLogger(DataSourceIterator.class);

    private final DataSource dataSource;
    private final BlockIterator<Context> iterator;
    private final SlaveThreadPoolExecutor slaveThreadPoolExecutor;
    private final SafeBlockPipeline blockPipeline;
    private final Closer closer = Closer.create();
    private final Context context;

    /**
     * Last block taken from the pipeline; the supplier from getCurrentBlock reads this field when
     * it is called, not when it was obtained.
     */
    private Block current = null;

    DataSourceIterator(DataSource dataSource, ExecutionTask executionTask, Context context) {
        this.dataSource = dataSource;
        // Fails fast when the context has no slave executor, because open() needs one to run the
        // producer.
        Preconditions.checkArgument(context.getSlaveExecutor().isPresent());
        this.slaveThreadPoolExecutor = context.getSlaveExecutor().get();
        this.context = context;
        // The source is opened and its iterator created with the task's context, while the
        // producer later drives the iterator with this object's own context.
        dataSource.open(executionTask.getContext());
        this.iterator = dataSource.createBlockIterator(executionTask.getContext());
        this.blockPipeline = new SafeBlockPipeline(2, executionTask.getJob(), iterator.getBlockMeta());
    }

    @Override
    public void open(Void c) {
        blockPipeline.open();
        closer.register(blockPipeline);
        // The producer runs off the caller's thread, so nextBlock must be called only after
        // open().
        Future<Void> result = slaveThreadPoolExecutor.submit(() -> {
            try {
                iterator.open(context);
                while (iterator.nextBlock(context)) {
                    blockPipeline.put(iterator.getCurrentBlock(context).get());
                }
            } catch (Throwable t) {
                LOGGER.error(t.getMessage());
                blockPipeline.failProducer("failed to iterate dataSource[" + dataSource + "]", t);
                throw new RuntimeException(t);
            } finally {
                try {
                    iterator.close();
                } catch (Throwable e) {
                    blockPipeline.failProducer("failed to close dataSource[" + dataSource + "]", e);
                }
                // Runs on success and on failure, so the consumer's loop in nextBlock can end.
                blockPipeline.finishProducer();
            }
            return null;
        });
        // Cancelling with interrupt lets close() stop a producer that is still reading.
        closer.register(() -> {
            result.cancel(true);
        });
    }

    @Override
    public boolean nextBlock(Void context) {
        // While the producer may still deliver, an empty result from tryGetBlock just leads to
        // another try.
        while (!blockPipeline.upstreamEmpty()) {
            Optional<Block> optionalSupplier = blockPipeline.tryGetBlock().get();
            if (optionalSupplier.isPresent()) {
                current = optionalSupplier.get();
                return true;
            }
        }
        // Checked only once the pipeline reports upstream empty, so a producer failure ends
        // iteration with an exception instead of a normal false.
        if (blockPipeline.isProducerFailed()) {
            throw new IllegalStateException(blockPipeline.getProduceFailedException().get());
        }
        return false;
    }

    @Override
    public Supplier<Optional<Block>> getCurrentBlock(Void context) {
        // Optional.of rejects null, so this supplier must only be used after nextBlock has
        // returned true.
        return () -> Optional.of(current);
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return iterator.getBlockMeta();
    }

    @Override
    public void close() throws IOException {
        closer.close();
    }
}
