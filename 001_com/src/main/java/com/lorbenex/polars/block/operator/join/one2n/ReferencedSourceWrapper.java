package com.lorbenex.polars.block.operator.join.one2n;

import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;

import java.util.Optional;
import java.util.function.Supplier;

/**
 * Referenced source.
 */
class ReferencedSourceWrapper extends SourceReference {
    /**
     * This wrapper buffers no blocks, so releaseMem has nothing to free. Every other call is
     * forwarded to the wrapped source unchanged.
     */
    private BlockIterator<Context> source;

    /**
     * Instantiates a new Referenced source.
     *
     * @param source the source
     */
    ReferencedSourceWrapper(BlockIterator<Context> source) {
        this.source = source;
    }

    /**
     * Release mem.
     *
     * @param context the context
     */
    @Override
    public void releaseMem(Context context) {
    }

    /**
     * Next block boolean.
     *
     * @param context the context
     * @return the boolean
     */
    @Override
    public boolean nextBlock(Context context) {
        // open and close from SourceReference do nothing, so opening and closing the wrapped
        // source stay with its owner.
        return source.nextBlock(context);
    }

    /**
     * Gets current block.
     *
     * @param context the context
     * @return the current block
     */
    @Override
    public Supplier<Optional<Block>> getCurrentBlock(Context context) {
        return source.getCurrentBlock(context);
    }

    /**
     * Get block meta optional.
     *
     * @return the optional
     */
    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return source.getBlockMeta();
    }

    /**
     * Gets name.
     *
     * @return the name
     */
    @Override
    public String getName() {
        return source.getName();
    }

    /**
     * Gets metric name.
     *
     * @return the metric name
     */
    @Override
    public String getMetricName() {
        return source.getMetricName();
    }
}
