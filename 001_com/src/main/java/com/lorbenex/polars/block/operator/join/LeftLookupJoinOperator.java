/*
 * Produces left-join output, where each probe row is paired with every matching lookup position,
 * or with a null lookup row when nothing matches. process fills the source and lookup block
 * builders one row at a time and reports when the output block is full. nextBlock hands block
 * production to the parent. Unless allowN2N is set, it also keeps a running count of output rows
 * and fails once that count exceeds processContext.allRowSize.
 */
package com.lorbenex.polars.block.operator.join;

import com.lorbenex.polars.exception.ErrorCodeException;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.error.ErrorCode;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.tools.array.LongIterator;
import com.lorbenex.polars.utils.Constants;

public class LeftLookupJoinOperator extends AbstractNToNLookupJoinOperator {
    /**
     * When true, nextBlock skips the row counting and never raises the n-to-n error.
     */
    boolean allowN2N;

    /**
     * Output rows emitted so far across all blocks; it is only updated when allowN2N is false.
     */
    long resultRowSize = 0;

    public LeftLookupJoinOperator(BlockIterator<Context> source,
                                  Field[] sourceFields,
                                  int[] joinKeyChannels,
                                  boolean[] compareNull,
                                  boolean useProbeFilter,
                                  LookupSourceBuilder lookupSourceBuilder,
                                  int[] outputChannels,
                                  Field[] outPutFields,
                                  boolean multiJoin,
                                  boolean allowN2N
    ) {
        super(source, sourceFields, joinKeyChannels, compareNull, useProbeFilter, lookupSourceBuilder, outputChannels, outPutFields, multiJoin);
        this.allowN2N = allowN2N;
    }

    @Override
    public boolean nextBlock(Context context) {
        if (allowN2N) {
            return super.nextBlock(context);
        }
        boolean result = super.nextBlock(context);
        if (!result) {
            return false;
        }
        // The count is taken after the parent has produced the block, so the check includes this
        // block: with allRowSize 100 and blocks of 60 and 50 rows, the first call passes and the
        // second throws at 110.
        resultRowSize += currentBlock.get().get().getRowSize();

        if (resultRowSize > processContext.allRowSize) {
            throw new ErrorCodeException(ErrorCode.JOIN_N_TO_N_ERROR_CODE, "n2n not allowed");
        }
        return true;
    }

    @Override
    protected boolean process(SourceBlockBuilder sourceBlockBuilder,
           LookupSourceBlockBuilder lookupBlockBuilder,
           LongIterator positions,
           int sourceRow) {
            // An empty iterator means no lookup row matched, so the source row is still kept and
            // the lookup side gets a null row, which the nullable lookup fields can hold.
            if (!positions.hasNext()) {
                //left join
                sourceBlockBuilder.append(sourceRow);
                lookupBlockBuilder.appendNull();
                if (sourceBlockBuilder.getAllSize() >= Constants.BLOCK_ROW_SIZE) {
                    return true;
                }
            } else {
                // Returning true inside the loop leaves the remaining positions unread in the
                // iterator; returning false means this row is fully written and the block still
                // has room.
                do {
                    //left join
                    sourceBlockBuilder.append(sourceRow);
                    lookupSource.appendTo(positions.nextLong(), lookupBlockBuilder);
                    if (sourceBlockBuilder.getAllSize() >= Constants.BLOCK_ROW_SIZE) {
                        return true;
                    }
                } while (positions.hasNext());
            }
        return false;
    }
}
