/*
 * Synchronous counterpart of the async sink: the first call runs calculate on every present source
 * block into a queue, genCombine then rewrites that whole queue, and each call serves one entry.
 * Once the queue is empty, every later call returns false.
 */
package com.lorbenex.polars.block.operator.base;

import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;

import java.util.Optional;
import java.util.Queue;
import java.util.function.Function;

public abstract class SinkOperator extends Operator {
    protected boolean isStarted = false;
    private Queue<Optional<Block>> combinedSink = createQueue();

    public SinkOperator(BlockIterator<Context> source) {
        super(source);
    }

    @Override
    public boolean nextBlock(final Context context) {
        if (!isStarted) {
            isStarted = true;
            while (source.nextBlock(context)) {
                source.getCurrentBlock(context).get().ifPresent(block ->
                        combinedSink.offer(calculate(block, context)));
            }
            // genCombine may return the same queue or a new one; either replaces the field.
            combinedSink = genCombine().apply(combinedSink);
        }

        if (!combinedSink.isEmpty()) {
            Optional<Block> block = combinedSink.poll();
            currentBlock = () -> block;
            return true;
        }
        return false;
    }

    protected abstract Function<Queue<Optional<Block>>, Queue<Optional<Block>>> genCombine();
}
