/*
 * Runs a block iterator to its end as one step. nextBlock opens the iterator on each call, pulls
 * and discards every block, then returns false, and getCurrentBlock always supplies an empty
 * Optional. The constructor requires a non-null iterator.
 */
package com.lorbenex.polars.operator;

import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;

import java.util.Optional;
import java.util.function.Supplier;

/**
 * 操作流程
 */
public class ImportHandler extends BaseHandler {
    public ImportHandler(BlockIterator blockIterator, Context context) {
        super(blockIterator, context);
        Preconditions.checkArgument(blockIterator != null);
    }

    @Override
    public boolean nextBlock() {
        // Opening happens here rather than in the constructor, so each nextBlock call reopens the
        // iterator.
        blockIterator.open(context);
        while (blockIterator.nextBlock(context)) {
            Optional<Block> block = blockIterator.getCurrentBlock(context).get();
        }
        return false;
    }

    @Override
    public Supplier<Optional<Block>> getCurrentBlock() {
        return Optional::empty;
    }
}
