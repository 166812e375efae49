/*
 * Performs an inner join: for one source row, each matching lookup position produces one output
 * row that pairs the source row with that lookup row. process appends pairs until the iterator
 * runs out or the output reaches Constants.BLOCK_ROW_SIZE rows.
 */
package com.lorbenex.polars.block.operator.join;

import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.tools.array.LongIterator;
import com.lorbenex.polars.utils.Constants;

/**
 * 内连接: 源表的每一行与查找表中所有匹配的行组合输出
 */
public final class InnerLookupJoinOperator extends AbstractNToNLookupJoinOperator {

    public InnerLookupJoinOperator(BlockIterator<Context> source,
                                   Field[] sourceFields,
                                   int[] joinKeyChannels,
                                   boolean[] compareNull,
                                   boolean useProbeFilter,
                                   LookupSourceBuilder lookupSourceBuilder,
                                   int[] outputChannels,
                                   Field[] outPutFields,
                                   boolean multiJoin) {
        super(source, sourceFields, joinKeyChannels, compareNull, useProbeFilter, lookupSourceBuilder, outputChannels, outPutFields, multiJoin);
    }

    @Override
    protected boolean process(SourceBlockBuilder sourceBlockBuilder,
                              LookupSourceBlockBuilder lookupBlockBuilder,
                              LongIterator positions, int sourceRow) {
        // A source row with no match produces no output.
        if (!positions.hasNext()) {
            return false;
        }

        do {
            sourceBlockBuilder.append(sourceRow);
            lookupSource.appendTo(positions.nextLong(), lookupBlockBuilder);
            // Returns true as soon as the output reaches the block size, leaving any remaining
            // positions unconsumed in the iterator; false means every match for this row was
            // appended.
            if (sourceBlockBuilder.getAllSize() >= Constants.BLOCK_ROW_SIZE) {
                return true;
            }
        } while (positions.hasNext());
        return false;
    }
}
