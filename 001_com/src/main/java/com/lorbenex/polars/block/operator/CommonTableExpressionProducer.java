package com.lorbenex.polars.block.operator;

import com.lorbenex.polars.block.operator.base.ManagedCloseable;
import com.lorbenex.polars.block.operator.base.Operator;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;

import java.util.Iterator;

/**
 * Producer of a common table expression.
 * <p>
 * The collected blocks are read through iterator() once nextBlock() returns false.
 */
public abstract class CommonTableExpressionProducer extends Operator implements ManagedCloseable {
    protected final String name;

    /**
     * The constructor is package-private, so subclasses can only live in this package.
     */
    CommonTableExpressionProducer(BlockIterator<Context> source, String name) {
        super(source);
        this.name = name;
    }

    protected abstract void release(Context context);

    /**
     * Called when a consumer is done with the data.
     *
     * @param context current executing context
     */
    public abstract void finish(Context context);

    /**
     * Consumers check this after draining nextBlock, and it must be true before iterator() is
     * read.
     */
    public abstract boolean done();

    /**
     * Consumers read this once per pass after done() is true, and the returned blocks are replayed
     * as they are.
     */
    public abstract Iterator<Block> iterator();
}
