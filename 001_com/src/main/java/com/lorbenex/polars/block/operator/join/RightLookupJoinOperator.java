/*
 * Right-join form of the lookup join operator, a final subclass with no behaviour of its own that
 * only builds a LeftLookupJoinOperator with fixed settings.
 */
package com.lorbenex.polars.block.operator.join;

import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.field.Field;

/**
 * 右连接的 LookupJoinOperator
 */
public final class RightLookupJoinOperator extends LeftLookupJoinOperator {

    public RightLookupJoinOperator(BlockIterator<Context> source,
                                   Field[] sourceFields,
                                   int[] joinKeyChannels,
                                   boolean[] compareNull,
                                   boolean useProbeFilter,
                                   LookupSourceBuilder lookupSourceBuilder,
                                   int[] outputChannels,
                                   Field[] outPutFields,
                                   boolean multiJoin) {
        // Every argument passes through unchanged and in the same order; the trailing true is the
        // only difference from constructing the parent directly.
        super(source, sourceFields, joinKeyChannels, compareNull, useProbeFilter, lookupSourceBuilder, outputChannels, outPutFields, multiJoin, true);
    }

}
