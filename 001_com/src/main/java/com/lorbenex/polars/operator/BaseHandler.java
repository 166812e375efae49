/*
 * Adapts a context-taking block iterator to the handler interface by pairing it with one fixed
 * context. The Void-argument iterator methods are final and forward to no-argument versions, which
 * call the wrapped iterator with the stored context. The constructor registers both the iterator
 * and the context with a closer. close first runs the optional transaction callback and then
 * closes them.
 */
package com.lorbenex.polars.operator;

import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.execution.BlockIteratorResult;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.io.SimpleContext;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;

import java.io.IOException;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class BaseHandler implements BlockIteratorHandler {

    protected final BlockIterator<Context> blockIterator;
    protected final Context context;
    protected final Closer closer = Closer.create();
    protected Consumer<Transaction> submitQueryTxn;


    public BaseHandler(BlockIterator<Context> blockIterator, Context context) {
        this.blockIterator = blockIterator;
        this.context = context;
        closer.register(blockIterator);
        closer.register(context);
    }


    /**
     * Wraps the result's iterator with a new context built from the result's transaction.
     */
    public static BaseHandler create(BlockIteratorResult blockIteratorResult) {
        return new BaseHandler(blockIteratorResult.getIterator(), new SimpleContext(blockIteratorResult.getTxn()));
    }

    @Override
    public void autoSubmitTxnCallback(Consumer<Transaction> submitQueryTxn) {
        this.submitQueryTxn = submitQueryTxn;
    }

    /**
     * Final, so subclasses cannot detach the Void entry points from the context-based ones. The
     * argument is ignored.
     */
    @Override
    public final void open(Void context) {
        open();
    }


    @Override
    public final boolean nextBlock(Void context) {
        return nextBlock();
    }

    @Override
    public final Supplier<Optional<Block>> getCurrentBlock(Void context) {
        return getCurrentBlock();
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return blockIterator.getBlockMeta();
    }


    public BlockIterator<Context> getBlockIterator() {
        return blockIterator;
    }

    public Context getContext() {
        return context;
    }


    @Override
    public void open() {
        blockIterator.open(context);
    }

    @Override
    public boolean nextBlock() {
        return blockIterator.nextBlock(context);
    }

    @Override
    public Supplier<Optional<Block>> getCurrentBlock() {
        return blockIterator.getCurrentBlock(context);
    }

    @Override
    public void close() throws IOException {
        try {
            // With no callback registered, close only releases resources. With one, the callback
            // receives the context's transaction before anything is closed.
            if (submitQueryTxn != null) {
                submitQueryTxn.accept(context.getTxn());
            }
        } finally {
            // Placed in finally so the iterator and context are closed even when the callback
            // throws.
            closer.close();
        }
    }
}
