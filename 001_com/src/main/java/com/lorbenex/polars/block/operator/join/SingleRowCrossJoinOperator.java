/*
 * Cross-joins every block of a first source with a second source that must yield exactly one block
 * of one row. The first call to nextBlock reads that row and checks both conditions. Each later
 * call pulls the next block from the first source, adds columns repeating the single row's values
 * to the block's row count, and keeps only outputChannels.
 */
package com.lorbenex.polars.block.operator.join;

import com.lorbenex.polars.block.operator.base.MultiSourceOperator;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.tools.array.ArrayUtils;

import java.util.Arrays;
import java.util.Optional;

public class SingleRowCrossJoinOperator extends MultiSourceOperator{

    private Block singleRowBlock;

    private final int[] outputChannels;

    /**
     * Set before the second source is read, so the single-row read happens at most once even if
     * that source yields no block.
     */
    private boolean singleRowRead = false;

    public SingleRowCrossJoinOperator(BlockIterator<Context> source, BlockIterator<Context> singleRowSource, int[] outputChannels) {
        super(new BlockIterator[]{source, singleRowSource});
        this.outputChannels = outputChannels;
    }

    @Override
    public boolean nextBlock(Context context) {
        if (context.shouldStop()) {
            return false;
        }
        if (!singleRowRead) {
            singleRowRead = true;

            if (!sources[1].nextBlock(context)) {
                return false;
            }

            singleRowBlock = (Block) ((Optional<?>) sources[1].getCurrentBlock(context).get()).get();

            Preconditions.checkState(singleRowBlock.getRowSize() == 1);

            // Rejects a second source that yields more than one block.
            Preconditions.checkState(!sources[1].nextBlock(context));
        }
        if (sources[0].nextBlock(context)) {
            Block block = (Block) ((Optional<?>) sources[0].getCurrentBlock(context).get()).get();

            DataColumn[] singleRowCols = createSingleRowCols(block.getRowSize());

            // Channel indexes count the first source's columns first: a 3-column block plus a
            // 2-column single row gives channels 0 to 4, where 3 and 4 hold the repeated values.
            DataColumn[] result = ArrayUtils.concat(block.getDataColumns(), singleRowCols);

            currentBlock = () -> Optional.of(new SimpleBlock(block.getRowSize(), ArrayUtils.pick(result, outputChannels)));

            return true;
        }

        return false;
    }

    private DataColumn[] createSingleRowCols(int rowSize) {
        // For each single-row column, the type-specific creator is given row 0 and the current
        // block's row count.
        CrossJoinOperator.SingleValueVisitor visitor = CrossJoinOperator.SingleValueVisitorFactory.getSingleValueVisitor();
        return Arrays.stream(singleRowBlock.getDataColumns())
                .map(col -> visitor.process(col.getDataType()).create(col, 0, rowSize))
                .toArray(DataColumn[]::new);
    }
}
