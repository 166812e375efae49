/*
 * Concatenates several sources: all blocks of the first source, then all of the second, and so on.
 * Each block's columns are re-selected through that source's channel array, so all sources can
 * produce one shared layout. The picked columns go into a new block with the source block's row
 * count.
 */
package com.lorbenex.polars.block.operator;

import com.lorbenex.polars.block.operator.base.MultiSourceOperator;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.tools.array.ArrayUtils;

import java.util.Optional;

/**
 * 依次输出多个 source 的数据，并按各自的 inputChannels 选取列
 */
public class UnionOperator extends MultiSourceOperator {
    /**
     * Only ever increases, so a source that returned false is never polled again.
     */
    private int sourceIndex = 0;
    private int[][] inputChannels;

    public UnionOperator(BlockIterator<Context>[] sources, int[][] inputChannels) {
        super(sources);
        this.inputChannels = inputChannels;
        // Exactly one channel array is needed per source.
        Preconditions.checkArgument(sources.length == inputChannels.length);
    }

    @Override
    public void open(Context context) {
        for (BlockIterator<Context> source : sources) {
            source.open(context);
        }
    }

    @Override
    public boolean nextBlock(Context context) {
        if (context.shouldStop()) {
            // A stop request ends output without advancing sourceIndex.
            return false;
        } else {
            // 拉取 sources 中的数据
            while (sourceIndex < sources.length
                    && !sources[sourceIndex].nextBlock(context)) {
                sourceIndex++;
            }

            if (sourceIndex >= sources.length) {
                // Once every source is exhausted, the current block is cleared and false is
                // returned.
                currentBlock = null;
                return false;
            } else {
                // 输入 channel map
                Block block = sources[sourceIndex].getCurrentBlock(context).get().get();
                // For example, inputChannels[1] = {2, 0} outputs source 1's column 2 and then its
                // column 0.
                DataColumn[] columns = ArrayUtils.pick(block.getDataColumns(), inputChannels[sourceIndex]);
                Block outputBlock = new SimpleBlock(block.getRowSize(), columns);
                currentBlock = () -> Optional.of(outputBlock);
                return true;
            }
        }
    }
}
