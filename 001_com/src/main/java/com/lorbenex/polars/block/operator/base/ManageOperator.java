/*
 * Passes source blocks through unchanged while tying an extra closeable to this operator's close,
 * together with the source.
 */
package com.lorbenex.polars.block.operator.base;

import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;

import java.io.Closeable;
import java.util.Optional;

public class ManageOperator extends Operator {

    public ManageOperator(BlockIterator<Context> source, Closeable managedCloseable) {
        super(source);
        closer.register(managedCloseable);
        closer.register(source);
    }

    /**
     * Left empty because the constructor registers the source itself; the superclass constructor
     * calls this first, so a registering body would register the source twice.
     */
    @Override
    protected void registerSourceClose() {

    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return source.getBlockMeta();
    }
}
