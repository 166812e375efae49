/*
 * Base for operators that read several block sources at once. The constructor registers every
 * source with one closer, open opens each source with the same context, and close closes them all
 * through that closer. Moving through blocks is left to subclasses, which set currentBlock.
 */
package com.lorbenex.polars.block.operator.base;

import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;

import java.io.IOException;
import java.util.Arrays;
import java.util.Optional;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class MultiSourceOperator implements BlockIterator<Context> {
    private static final Logger LOGGER = LoggerFactory.getLogger(MultiSourceOperator.class);

    protected BlockIterator<Context>[] sources;
    protected Closer closer = Closer.create();
    protected Supplier<Optional<Block>> currentBlock;

    public MultiSourceOperator(@Nullable BlockIterator<Context>[] sources) {
        // A null array is rejected here.
        this.sources = Preconditions.checkNotNull(sources);
        Arrays.stream(this.sources).forEach(s -> closer.register(s));
    }

    @Override
    public void open(Context context) {
        // Sources are opened in array order.
        Arrays.stream(sources).forEach(s -> s.open(context));
    }

    @Override
    public Supplier<Optional<Block>> getCurrentBlock(Context context) {
        // Stays null until a subclass assigns it.
        return currentBlock;
    }

    @Override
    public void close() throws IOException {
        closer.close();
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return Optional.empty();
    }
}
