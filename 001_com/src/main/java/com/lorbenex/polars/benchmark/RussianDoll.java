/*
 * Adapts a BlockIteratorHandler to the BlockIterator<Context> interface by forwarding each call to
 * the wrapped handler. The Context passed to open, nextBlock and getCurrentBlock is dropped, and
 * the handler's own argument-free methods are called instead. Call order, block lifetime and close
 * behaviour are therefore whatever the handler defines.
 */
package com.lorbenex.polars.benchmark;

import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.operator.BlockIteratorHandler;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;

import java.io.IOException;
import java.util.Optional;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RussianDoll implements BlockIterator<Context> {

    private static final Logger LOGGER = LoggerFactory.getLogger(RussianDoll.class);

    private final BlockIteratorHandler handler;

    public RussianDoll(BlockIteratorHandler handler) {
        this.handler = handler;
    }

    @Override
    public void open(Context context) {
        handler.open();
    }

    @Override
    public boolean nextBlock(Context context) {
        return handler.nextBlock();
    }

    @Override
    public Supplier<Optional<Block>> getCurrentBlock(Context context) {
        return handler.getCurrentBlock();
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return handler.getBlockMeta();
    }

    @Override
    public void close() throws IOException {
        handler.close();
    }

}
