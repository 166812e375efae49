/*
 * Adapts a BlockIteratorHandler to the BlockIterator<Void> interface, so code expecting a
 * BlockIterator can drive a handler. Every call forwards unchanged to the wrapped handler and the
 * Void arguments are ignored, so the open, nextBlock, getCurrentBlock and close order of the
 * handler itself applies.
 */
package com.lorbenex.polars.visual.controller;

import com.lorbenex.polars.api.BlockIteratorHandler;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;

import java.io.IOException;
import java.util.Optional;
import java.util.function.Supplier;

public class BlockIteratorHandlerAdaptor implements BlockIterator<Void> {

    private final BlockIteratorHandler delegate;

    public BlockIteratorHandlerAdaptor(BlockIteratorHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public void open(Void unused) {
        delegate.open();
    }

    @Override
    public boolean nextBlock(Void unused) {
        return delegate.nextBlock();
    }

    @Override
    public Supplier<Optional<Block>> getCurrentBlock(Void unused) {
        return delegate.getCurrentBlock();
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return delegate.getBlockMeta();
    }

    @Override
    public void close() throws IOException {
        delegate.close();
    }

}
