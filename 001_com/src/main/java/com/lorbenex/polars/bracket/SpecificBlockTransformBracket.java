/*
 * Implements Bracket with no behaviour: open and close do nothing, nextBlock always reports that
 * no block is available, and getBlockMeta is always empty.
 */
package com.lorbenex.polars.bracket;

import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;

import java.io.IOException;
import java.util.Optional;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 特质转换
 *
 */
public class SpecificBlockTransformBracket  implements Bracket {

    private static final Logger LOGGER = LoggerFactory.getLogger(SpecificBlockTransformBracket.class);


    @Override
    public void open(Context context) {
    }

    @Override
    public boolean nextBlock(Context context) {
        return false;
    }

    @Override
    public Supplier<Optional<Block>> getCurrentBlock(Context context) {
        // Returns null rather than a supplier; a loop guarded by nextBlock never gets here,
        // because nextBlock always returns false.
        return null;
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return Optional.empty();
    }

    @Override
    public void close() throws IOException {
    }
}
