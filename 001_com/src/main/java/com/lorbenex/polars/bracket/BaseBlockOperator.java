/*
 * Base for block operators that keep their current block in a field, which getCurrentBlock
 * returns.
 */
package com.lorbenex.polars.bracket;

import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;

import java.util.Optional;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseBlockOperator implements BlockIterator<Context> {
    private static final Logger LOGGER = LoggerFactory.getLogger(BaseBlockOperator.class);

    /**
     * Subclasses assign this when they advance; it stays null until they do.
     */
    protected Supplier<Optional<Block>> currentBlock;

    @Override
    public Supplier<Optional<Block>> getCurrentBlock(Context context) {
        return currentBlock;
    }
}
