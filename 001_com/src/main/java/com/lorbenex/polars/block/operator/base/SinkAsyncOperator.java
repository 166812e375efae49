/*
 * Like its parent, it submits every present source block to the pool on the first call, but then
 * hands the whole future queue to genCombine and serves the returned results one per call.
 */
package com.lorbenex.polars.block.operator.base;

import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;

import java.util.Optional;
import java.util.Queue;
import java.util.concurrent.Future;
import java.util.function.Function;

/**
 * 把多个 source block 异步计算的结果合并后再依次输出
 */
public abstract class SinkAsyncOperator extends AsyncOperator {

    private Queue<Optional<Block>> combinedSink;

    public SinkAsyncOperator(BlockIterator<Context> source) {
        super(source);
    }

    @Override
    public boolean nextBlock(final Context context) {
        if (!isStarted) {
            isStarted = true;
            while (source.nextBlock(context)) {
                source.getCurrentBlock(context).get().ifPresent(block ->
                        sink.offer(service.submit(createCallable(block, context))));
            }
            combinedSink = genCombine().apply(sink);
            // The futures are cleared right after combining, so genCombine must have read every
            // future it needs before it returns.
            sink.clear();

        }
        if (!combinedSink.isEmpty()) {
            Optional<Block> future = combinedSink.poll();
            currentBlock = () -> future;
            return true;
        }
        return false;
    }

    protected abstract Function<Queue<Future<Optional<Block>>>, Queue<Optional<Block>>> genCombine();
}
