/*
 * Map-reduce skeleton that maps each Block from blockIterator to a partial result and combines the
 * partial results with reduce. When the context offers a slave executor, each block is mapped in
 * its own async task; otherwise blocks are mapped one at a time on the calling thread. Either way,
 * results reach reduce in block order. blockIterator must be set before get() and is consumed by
 * it. With no blocks left, emptyResult is returned without calling map or reduce.
 */
package com.lorbenex.polars.cengine.indexboost;

import com.lorbenex.polars.cengine.CustomProcessorConfig;
import com.lorbenex.polars.execution.SlaveThreadPoolExecutor;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.Block;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

public abstract class AbstractMRIndexBooster<R, C extends CustomProcessorConfig> implements IndexBooster<R, C> {
    Iterator<Block> blockIterator;

    @Override
    public R get(C config, Context context) {
        return mapReduce(config, context);
    }

    protected R mapReduce(C config, Context context) {
        if (!blockIterator.hasNext()) {
            return emptyResult(config);
        }
        Optional<SlaveThreadPoolExecutor> slaveExecutors = context.getSlaveExecutor();
        List<R> res = new ArrayList<>();
        if (slaveExecutors.isPresent()) {
            List<CompletableFuture<R>> futures = new ArrayList<>();
            while (blockIterator.hasNext()){
                // take the block on this thread so each task maps exactly one block
                Block block = blockIterator.next();
                futures.add(CompletableFuture.supplyAsync(
                        () -> map(config, block, context),
                        slaveExecutors.get()));
            }
            for (CompletableFuture<R> f : futures) {
                try {
                    // Waiting in list order keeps the results aligned with block order, even
                    // though the tasks can finish in any order.
                    res.add(f.get());
                } catch (InterruptedException e) {
                    // After an interrupt, waits once more for this task to finish and ignores its
                    // outcome, then restores the interrupt flag before failing; tasks for other
                    // blocks are not cancelled.
                    if (!f.isDone()) {
                        try {
                            f.get();
                        } catch (Exception ignored) {

                        }
                    }
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException(e);
                } catch (Throwable e) {
                    throw new IllegalStateException(e);
                }
            }
        } else {
            while (blockIterator.hasNext()) {
                res.add(map(config, blockIterator.next(), context));
            }
        }
        return reduce(config, res, context);
    }

    protected abstract R emptyResult(C config);

    protected abstract R map(C config, Block block, Context context);

    protected abstract R reduce(C config, List<R> results, Context context);
}
