/*
 * Passes through a source that must yield exactly one block of exactly one row, failing a state or
 * argument check otherwise.
 */
package com.lorbenex.polars.block.operator;

import com.lorbenex.polars.block.operator.base.Operator;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;

import java.util.Optional;

public class EnforceSingleRowOperator extends Operator {
    private boolean hasData = false;

    public EnforceSingleRowOperator(BlockIterator<Context> source) {
        super(source);
    }

    @Override
    public boolean nextBlock(Context context) {
        if (source.nextBlock(context)) {
            hasData = true;
            Block block = source.getCurrentBlock(context).get().get();
            Preconditions.checkState(block.getRowSize() == 1);
            // The source is advanced again here to prove it holds no second block; a later call
            // reaches the else branch with hasData set and returns false.
            Preconditions.checkState(!source.nextBlock(context));
            currentBlock = () -> Optional.of(block);
            return true;
        } else {
            // An empty source throws here on the first call, because hasData is still false.
            Preconditions.checkArgument(hasData);
            return false;
        }
    }
}
