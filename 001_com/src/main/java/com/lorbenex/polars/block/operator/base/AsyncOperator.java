/*
 * Runs calculate for every source block on a shared thread pool and hands the results back one per
 * nextBlock call. The first call drains the whole source, submitting one task per present block
 * and queuing the futures in source order. Later calls take the head future and wrap it in a
 * supplier that waits for it, so output order follows input order even when tasks finish out of
 * order.
 */
package com.lorbenex.polars.block.operator.base;

import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;

import java.util.Optional;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AsyncOperator extends Operator {

    /**
     * One pool, sized to the processor count, is shared by every instance in the process.
     */
    protected static final ExecutorService service = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
    private static final Logger LOGGER = LoggerFactory.getLogger(AsyncOperator.class);
    protected Queue<Future<Optional<Block>>> sink = createQueue();
    protected boolean isStarted = false;
    /**
     * Volatile, so a value set on one thread is seen by readers on other threads without locking.
     */
    protected volatile boolean isCancelled = false;

    public AsyncOperator(BlockIterator<Context> source) {
        super(source);
    }

    public void cancel() {
        this.isCancelled = true;
    }

    @Override
    public boolean nextBlock(final Context context) {
        // isStarted makes the drain happen only on the first call; every later call only polls.
        if (!isStarted) {
            isStarted = true;
            while (source.nextBlock(context)) {
                source.getCurrentBlock(context).get().ifPresent(block ->
                        sink.offer(service.submit(createCallable(block, context))));
            }
        }
        if (!sink.isEmpty()) {
            // The future is removed from the queue now, but waiting for it is deferred until the
            // supplier is called.
            Future<Optional<Block>> future = sink.poll();
            // The supplier blocks until its task ends. On interruption or task failure it throws,
            // keeping the thread's interrupt flag set when interrupted.
            currentBlock = () -> {
                try {
                    return future.get();

                } catch (InterruptedException e) {
                    // restore the interrupt flag and stop
                    LOGGER.warn("interrupted while waiting for block", e);
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException("interrupted while waiting for block", e);
                } catch (ExecutionException e) {
                    // propagate the calculation failure
                    LOGGER.warn("block calculation failed", e);
                    throw new IllegalStateException("block calculation failed", e.getCause());
                }
            };
            return true;
        }
        return false;
    }

    protected Callable<Optional<Block>> createCallable(Block sourceBlock, Context context) {
        return () -> calculate(sourceBlock, context);
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return Optional.empty();
    }
}
