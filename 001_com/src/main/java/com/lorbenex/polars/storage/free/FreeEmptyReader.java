/*
 * Block input stream with no blocks: open and close do nothing, nextBlock always returns false,
 * and both the current block supplier and the block meta are always empty, so callers that read
 * until nextBlock fails stop at once.
 */
package com.lorbenex.polars.storage.free;

import com.lorbenex.polars.io.BlockInputStream;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.io.ResourceBase;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;

import java.io.IOException;
import java.util.Optional;
import java.util.function.Supplier;

public class FreeEmptyReader extends ResourceBase implements BlockInputStream {

    @Override
    public void open(Context context) {

    }

    @Override
    public boolean nextBlock(Context context) {
        return false;
    }

    @Override
    public Supplier<Optional<Block>> getCurrentBlock(Context context) {
        return Optional::empty;
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return Optional.empty();
    }

    @Override
    public void close() throws IOException {

    }
}
