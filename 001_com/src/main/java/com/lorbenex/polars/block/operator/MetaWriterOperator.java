/*
 * Passes source blocks through unchanged. The first time the source reports no more blocks, it
 * runs the given consumer with the context. Block metadata is read from the source.
 */
package com.lorbenex.polars.block.operator;

import com.lorbenex.polars.block.operator.base.Operator;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;

import java.util.Optional;
import java.util.function.Consumer;

public class MetaWriterOperator extends Operator {
    private final Consumer<Context> consumer;
    private boolean finish = false;

    public MetaWriterOperator(BlockIterator<Context> source, Consumer<Context> consumer) {
        super(source);
        this.consumer = consumer;
    }

    @Override
    public boolean nextBlock(Context context) {
        if (source.nextBlock(context)) {
            currentBlock = source.getCurrentBlock(context);
            return true;
        } else {
            // The flag keeps the consumer from running again when nextBlock is called after the
            // source is exhausted.
            if (!finish) {
                consumer.accept(context);
                finish = true;
            }
            return false;
        }
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return source.getBlockMeta();
    }
}
