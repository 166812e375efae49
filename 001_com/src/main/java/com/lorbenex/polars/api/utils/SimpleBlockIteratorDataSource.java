/*
 * Exposes a BlockIterator as an IterableDataSource whose block iterator can be taken only once.
 * The wrapped iterator is opened on the first pull, empty blocks are skipped, and each block
 * handed out goes to an optional consumer first. Closing the source closes the wrapped iterator.
 */
package com.lorbenex.polars.api.utils;

import com.lorbenex.polars.api.IterableDataSource;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.AbstractIterator;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

public class SimpleBlockIteratorDataSource<C> extends IterableDataSource {

    private final BlockIterator<C> blockIterator;
    private final BlockMeta blockMeta;

    private volatile boolean hasGetIterator = false;

    /**
     * Does nothing by default; a consumer set later sees only blocks returned after it was set.
     */
    private Consumer<Block> blockConsumer = (b) -> {
    };


    public SimpleBlockIteratorDataSource(String qualifiedName, BlockIterator<C> blockIterator) {
        super(qualifiedName);
        this.blockIterator = blockIterator;
        // Meta is read at construction, so the wrapped iterator must already provide it; column
        // names come from it.
        this.blockMeta = blockIterator.getBlockMeta().get();
    }

    @Override
    public List<String> getColNames() {
        return Arrays.asList(blockMeta.columnNames());
    }

    public void setBlockConsumer(Consumer<Block> blockConsumer) {
        this.blockConsumer = blockConsumer;
    }

    @Override
    public Iterator<Block> getBlockIterator() {
        // A second call fails; the flag is set only once the iterator has been built.
        Preconditions.checkArgument(!hasGetIterator, "Just support once get");

        AbstractIterator<Block> abstractIterator = new AbstractIterator<Block>() {
            private boolean opened = false;

            @Override
            protected Block computeNext() {
                if (!opened) {
                    opened = true;
                    // Opening waits for the first computeNext call, so building the iterator does
                    // not touch the wrapped source.
                    blockIterator.open(null);
                }
                // Absent blocks are skipped, and endOfData ends iteration once nextBlock returns
                // false.
                while (blockIterator.nextBlock(null)) {
                    Optional<Block> block = (Optional) blockIterator.getCurrentBlock(null).get();
                    if (block.isPresent()) {
                        Block res = block.get();
                        blockConsumer.accept(res);
                        return res;
                    }
                }
                endOfData();
                return null;
            }
        };
        this.hasGetIterator = true;

        return abstractIterator;
    }

    @Override
    public BlockMeta getBlockMeta() {
        return blockMeta;
    }

    @Override
    public void close() throws IOException {
        this.blockIterator.close();
    }
}
