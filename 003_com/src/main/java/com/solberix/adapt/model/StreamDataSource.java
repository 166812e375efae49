package com.solberix.adapt.model;

import com.lorbenex.polars.api.BlockIteratorHandler;
import com.lorbenex.polars.api.IterableDataSource;
import com.lorbenex.polars.report.common.collect.AbstractIterator;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;

import java.io.IOException;
import java.util.Iterator;
import java.util.Optional;

/**
 * A data source whose blocks are produced by a block iterator while the query runs, for data that
 * does not live in the engine (source rows, uploaded rows, in-memory results).
 */
public class StreamDataSource extends IterableDataSource {

    private final BlockIteratorHandler blockIterator;
    /**
     * Whether the source is recorded (kept for replay of the procedure).
     */
    private final boolean record;
    private boolean opened;

    public StreamDataSource(String qualifiedName, BlockIteratorHandler blockIterator) {
        this(qualifiedName, blockIterator, false);
    }

    public StreamDataSource(String qualifiedName, BlockIteratorHandler blockIterator, boolean record) {
        super(qualifiedName);
        this.blockIterator = blockIterator;
        this.record = record;
    }

    public boolean isRecord() {
        return record;
    }

    public BlockIteratorHandler getBlockIteratorHandler() {
        return blockIterator;
    }

    private void openOnce() {
        if (!opened) {
            opened = true;
            blockIterator.open();
        }
    }

    /**
     * Opens the handler on the first fetch and hands out its blocks until it has no more.
     */
    @Override
    public Iterator<Block> getBlockIterator() {
        return new AbstractIterator<Block>() {
            @Override
            protected Block computeNext() {
                openOnce();
                while (blockIterator.nextBlock()) {
                    Optional<Block> block = blockIterator.getCurrentBlock().get();
                    if (block.isPresent()) {
                        return block.get();
                    }
                }
                return endOfData();
            }
        };
    }

    @Override
    public BlockMeta getBlockMeta() {
        openOnce();
        return blockIterator.getBlockMeta().orElse(null);
    }

    @Override
    public void close() throws IOException {
        blockIterator.close();
    }
}
