/*
 * Expands the single array column of each input block into rows, repeating the chosen replicate
 * columns once per element and optionally adding a 1-based ordinality column. nextBlock holds one
 * source block in currBlock and a cursor in currPosition. Each call builds one output block from
 * the cursor onward. Only when the cursor reaches the block's row count does it release that block
 * and pull the next non-empty one from the source. The held block's memory is registered with the
 * context when it is fetched and released when it is used up or on stop.
 */
package com.lorbenex.polars.block.operator.unnest;

import com.lorbenex.polars.block.operator.base.Operator;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.IntArrayDataColumn;
import com.lorbenex.polars.spi.data.tools.UnnestResult;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.utils.Constants;

import java.util.Arrays;
import java.util.Optional;

public class UnnestOperator extends Operator {
    // blocks not change
    private final int[] replicateChannels;
    // blocks not change
    private final int[] unnestChannels;
    // blocks not change
    private final boolean withOrdinality;
    // block change
    private Block currBlock = null;
    /**
     * Next source row of currBlock still to expand; onlyOneUnnest moves it to the end position
     * that the unnest call reports.
     */
    private int currPosition;


    public UnnestOperator(BlockIterator<Context> source,
                          int[] replicateChannels,
                          int[] unnestChannels,
                          FieldType[] unnestTypes,
                          boolean withOrdinality) {
        super(source);
        this.replicateChannels = replicateChannels;
        this.unnestChannels = unnestChannels;
        this.withOrdinality = withOrdinality;
        // Construction fails unless every unnest type is an array and exactly one unnest channel
        // is given, which onlyOneUnnest relies on when it reads unnestChannels[0].
        Arrays.stream(unnestTypes).forEach(x -> Preconditions.checkArgument(x.getDataType().isArray(), "error type: " + x.getDataType()));
        Preconditions.checkArgument(unnestChannels.length == 1, "unsupported unnest size: " + unnestChannels.length);

    }

    @Override
    public boolean nextBlock(Context context) {
        if (context.shouldStop()) {
            if (currBlock != null) {
                context.releaseMem(currBlock);
            }
            return false;
        }
        // 剩余的item 全部消耗完再取新的
        if (currBlock == null || currPosition == currBlock.getRowSize()) {
            if (currBlock != null) {
                context.releaseMem(currBlock);
            }
            currBlock = null;
            // Empty source blocks are skipped; the loop stops at the first block with rows and
            // rewinds the cursor to 0.
            while (source.nextBlock(context)) {
                currBlock = source.getCurrentBlock(context).get().get();
                if (currBlock.getRowSize() != 0) {
                    currPosition = 0;
                    break;
                }
            }
            // Reached when the source ran out, either with nothing fetched or with an empty last
            // block.
            if (currBlock == null || currBlock.getRowSize() == 0) {
                return false;
            }
            context.handleMem(currBlock);
        }
        // onlyOneUnnest advances currPosition, so it runs once here and the supplier returns its
        // block on every read.
        Block block = onlyOneUnnest();
        currentBlock = () -> Optional.of(block);
        return true;
    }

    private Block onlyOneUnnest() {
        // Output layout: replicate columns at indexes 0..n-1, the unnested values at n, and the
        // ordinality column last when requested.
        DataColumn[] outputCols = withOrdinality ? new DataColumn[replicateChannels.length + unnestChannels.length + 1] : new DataColumn[replicateChannels.length + unnestChannels.length];
        // only one unnest channel supported
        int unnestChannel = unnestChannels[0];
        DataColumn unnestCol = currBlock.getDataColumn(unnestChannel);
        // Expansion starts at currPosition with BLOCK_ROW_SIZE as the size argument; result.endPos
        // is where the next call resumes.
        UnnestResult result = unnestCol.unnest(currPosition, Constants.BLOCK_ROW_SIZE, integer -> false);
        outputCols[replicateChannels.length] = result.unnest;
        currPosition = result.endPos;
        // index holds, for each output row, the source row it came from, so copyRows repeats each
        // replicate value once per array element.
        int[] indexResult = result.index;
        for (int i = 0; i < replicateChannels.length; i++) {
            outputCols[i] = currBlock.getDataColumn(replicateChannels[i]).copyRows(indexResult);
        }
        if (withOrdinality) {
            // 找到split
            outputCols[outputCols.length - 1] = buildOrdinalityCol(indexResult);
        }
        return new SimpleBlock(indexResult.length, outputCols);
    }

    private DataColumn buildOrdinalityCol(int[] index) {
        int[] data = new int[index.length];
        if (index.length > 0) {
            // Numbers restart at 1 whenever the source row changes; for index [0,0,2,2,2] the
            // column is [1,2,1,2,3].
            int split = index[0];
            int order = 1;
            for (int i = 0; i < index.length; i++) {
                if (index[i] == split) {
                    data[i] = order++;
                } else {
                    split = index[i];
                    order = 1;
                    data[i] = order++;
                }
            }
        }
        return new IntArrayDataColumn(data, data.length, DataTypes.INT);
    }

}
