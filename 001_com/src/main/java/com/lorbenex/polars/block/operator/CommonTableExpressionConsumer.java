/*
 * Replays a common table expression. On its first read it drains its producer to the end, and then
 * hands out the producer's collected blocks one per call, optionally narrowed to selected columns.
 * Once the blocks run out, or the context asks to stop, it drops its iterator and calls finish on
 * the producer.
 */
package com.lorbenex.polars.block.operator;

import com.lorbenex.polars.block.operator.base.Operator;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.annotations.VisibleForTesting;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.tools.array.ArrayUtils;

import java.util.Iterator;
import java.util.Optional;

public class CommonTableExpressionConsumer extends Operator {
    private final CommonTableExpressionProducer operator;

    private final String name;
    /**
     * Null until the producer has been drained and again after finishing; while it is non-null,
     * each call returns the next collected block.
     */
    private Iterator<Block> data;
    /**
     * Positions of the columns to keep in each returned block; null passes blocks through
     * unchanged.
     */
    private int[] output;

    public CommonTableExpressionConsumer(CommonTableExpressionProducer source, String name, int[] output) {
        super(source);
        this.operator = source;
        this.name = name;
        this.output = output;
    }

    @VisibleForTesting
    public CommonTableExpressionConsumer(CommonTableExpressionProducer source, String name) {
        super(source);
        this.operator = source;
        this.name = name;
        this.output = null;
    }

    @Override
    public void open(Context context) {
        // Opens the producer directly instead of calling super.open.
        operator.open(context);
    }

    @Override
    public boolean nextBlock(Context context) {
        // A stop request ends the read at once, even in the middle of a replay, and the producer
        // is still told to finish.
        if (context.shouldStop()) {
            data = null;
            operator.finish(context);
            return false;
        }
        if (data != null) {
            if (data.hasNext()) {
                Block block = out(data.next());
                currentBlock = () -> Optional.of(block);
                return true;
            }
            data = null;
            operator.finish(context);
            return false;
        }
        // The loop body is empty on purpose: each call only drives the producer, which collects
        // the blocks that its iterator later returns.
        while (operator.nextBlock(context)) {
            // drain the producer
        }
        // The producer must report done after draining; otherwise the argument check fails before
        // its iterator is read.
        Preconditions.checkArgument(operator.done(), "%s should done ", operator.getClass());
        data = operator.iterator();
        if (data.hasNext()) {
            Block block = out(data.next());
            currentBlock = () -> Optional.of(block);
            return true;
        }
        // A producer that collected no blocks ends the read on this first call.
        data = null;
        operator.finish(context);
        return false;
    }

    private Block out(Block block) {
        return output == null ? block : new SimpleBlock(block.getRowSize(), ArrayUtils.pick(block.getDataColumns(), output));
    }

    @Override
    public String getMetricName() {
        // For example, a consumer named t over a producer of class P reports
        // CommonTableExpressionConsumer(name:t, reuse:P).
        return String.format("%s(name:%s, reuse:%s)", getClass().getSimpleName(), name, operator.getClass().getSimpleName());
    }
}
