/*
 * Chains a decrement load and an increment load. The decrement future is requested at once on the
 * caller's thread. A separate async task waits for it, then starts the increment and waits for
 * that result. The increment's UpdatingProcess is discarded.
 */
package com.solberix.spider.impl.load.impl;

import com.solberix.adapt.polars.exception.PolarsEngineWrapException;
import com.solberix.base.concurrent.future.Future;
import com.solberix.base.concurrent.future.FutureFactory;
import com.solberix.base.tuple.Pair;
import com.solberix.engine.data.writing.LoadResultInfo;
import com.solberix.engine.data.writing.UpdatingProcess;
import com.solberix.spider.impl.load.TableLoadStrategy;
import com.solberix.spider.impl.load.impl.args.DecrementAndIncrementArgs;
import com.solberix.spider.impl.load.impl.args.DecrementArgs;
import com.solberix.spider.impl.load.impl.args.IncreaseArgs;

import java.util.function.Function;

public class DecrementAndIncreaseStrategy
        implements TableLoadStrategy<DecrementAndIncrementArgs, Future<LoadResultInfo>> {

    private final Function<DecrementArgs, Future<LoadResultInfo>> decrementSupplier;
    private final Function<IncreaseArgs, Pair<Future<LoadResultInfo>, UpdatingProcess>> incrementSupplier;

    public DecrementAndIncreaseStrategy(
            Function<DecrementArgs, Future<LoadResultInfo>> decrementSupplier,
            Function<IncreaseArgs, Pair<Future<LoadResultInfo>, UpdatingProcess>> incrementSupplier
    ) {
        this.decrementSupplier = decrementSupplier;
        this.incrementSupplier = incrementSupplier;
    }

    @Override
    public Future<LoadResultInfo> load(DecrementAndIncrementArgs args) {
        // Applied on the caller's thread, before the wrapping task is created.
        Future<LoadResultInfo> decrementFuture = decrementSupplier.apply(args.getDecrementArgs());
        return FutureFactory.supplyAsync(
                () -> {
                    try {
                        // Blocks until the decrement finishes. Any exception is wrapped in
                        // PolarsEngineWrapException, so the increment supplier is never applied
                        // after a failed decrement.
                        decrementFuture.get();
                    } catch (Exception e) {
                        throw new PolarsEngineWrapException(e);
                    }
                    Pair<Future<LoadResultInfo>, UpdatingProcess> incrementFuture = incrementSupplier.apply(args.getIncrementArgs());
                    // Only the future half of the pair is awaited; its value becomes this task's
                    // result.
                    return incrementFuture.getFirst().get();
                }
        );
    }
}
