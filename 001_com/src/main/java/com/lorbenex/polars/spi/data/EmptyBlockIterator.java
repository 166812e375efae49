/*
 * Iterator that yields no blocks: open and close do nothing, nextBlock always returns false, and
 * getCurrentBlock returns null instead of a supplier, so callers must not invoke its result. It
 * still reports the given meta, wrapped with Optional.ofNullable so that a null meta becomes
 * empty.
 */
package com.lorbenex.polars.spi.data;

import java.io.IOException;
import java.util.Optional;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmptyBlockIterator<C> implements BlockIterator<C> {
    private static final Logger LOGGER = LoggerFactory.getLogger(EmptyBlockIterator.class);
    private final BlockMeta blockMeta;

    public EmptyBlockIterator(BlockMeta blockMeta) {
        this.blockMeta = blockMeta;
    }

    @Override
    public void open(C context) {
    }

    @Override
    public boolean nextBlock(C context) {
        return false;
    }

    @Override
    public Supplier<Optional<Block>> getCurrentBlock(C context) {
        return null;
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return Optional.ofNullable(blockMeta);
    }

    @Override
    public void close() throws IOException {
    }
}
