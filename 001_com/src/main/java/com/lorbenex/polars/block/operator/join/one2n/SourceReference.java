package com.lorbenex.polars.block.operator.join.one2n;

import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;

import java.io.IOException;

/**
 * Block iterator over a referenced source whose buffered memory can be released.
 */
public abstract class SourceReference implements BlockIterator<Context> {
    /**
     * Open.
     *
     * @param context the context
     */
    @Override
    public void open(Context context) {
    }

    /**
     * Release mem.
     *
     * @param context the context
     */
    public abstract void releaseMem(Context context);

    /**
     * Close.
     *
     * @throws IOException the io exception
     */
    @Override
    public void close() throws IOException {

    }
}
