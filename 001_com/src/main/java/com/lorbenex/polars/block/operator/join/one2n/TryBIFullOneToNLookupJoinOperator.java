/*
 * Supplies the concrete operators for a full join on a single key channel: a one-to-N lookup
 * operator with the sides as given, one with the sides swapped, and an N-to-N join operator. Every
 * factory builds its operator from the fields, key channels, compareNull flags, output fields and
 * map threshold held by the base class.
 */
package com.lorbenex.polars.block.operator.join.one2n;

import com.lorbenex.polars.block.operator.join.AbstractNToNLookupJoinOperator;
import com.lorbenex.polars.block.operator.join.BIFullJoinOperator;
import com.lorbenex.polars.block.operator.join.LookupSourceBuilderFactory;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.column.statistics.ColumnStatistics;
import com.lorbenex.polars.spi.field.Field;

import java.util.Optional;

/**
 * Full join that keeps the rows of both sides. It tries a one-to-N lookup first, then the swapped
 * sides, then an N-to-N lookup. No probe filter is used.
 */
public class TryBIFullOneToNLookupJoinOperator extends AbstractTryOneToNLookupJoinOperator {

    public TryBIFullOneToNLookupJoinOperator(BlockIterator<Context> source, Field[] sourceFields, int joinKeyChannel,
                                             Optional<ColumnStatistics> sourceFieldStatistic,
                                             BlockIterator<Context> lookupSource, Field[] lookupSourceFields, int lookupSourceJoinKeyChannel,
                                             Optional<ColumnStatistics> lookupFieldStatistic, boolean[] compareNull,
                                             int[] outputChannels, Field[] outPutFields, int mapThreshold, boolean allowN2N) {
        // The arguments are forwarded unchanged, with the literal false added between compareNull
        // and outputChannels.
        super(source, sourceFields, joinKeyChannel, sourceFieldStatistic, lookupSource, lookupSourceFields,
                lookupSourceJoinKeyChannel, lookupFieldStatistic, compareNull, false, outputChannels, outPutFields,
                mapThreshold, allowN2N);
    }

    @Override
    protected AbstractOneToNJoinOperator initOneToNOperator(SourceReference source, SourceReference lookupSource) throws NotSupportOneToNException {
        // The statistic passed here is lookupFieldStatistic, the statistic of the side being
        // looked up. A failure can surface as the declared NotSupportOneToNException.
        return new BIFullOneToNLookupJoinOperator(source, sourceFields, joinKeyChannel, lookupSource, lookupSourceFields,
                lookupSourceJoinKeyChannel, lookupFieldStatistic, compareNull, useProbeFilter, outputChannels, outPutFields,
                mapThreshold);
    }

    /**
     * The old lookup side is probed and the old probe side is looked up.
     */
    @Override
    protected AbstractOneToNJoinOperator reverseOneToNOperator(SourceReference source, SourceReference lookupSource) {
        // The fields, key channel and statistic of the two sides trade places. outPutFields is
        // passed unchanged, while the output channels are remapped through
        // reverseOutPutChannels(). Unlike the non-swapped factory, this one declares no exception.
        return new BIFullOneToNLookupJoinOperator(source, lookupSourceFields, lookupSourceJoinKeyChannel, lookupSource, sourceFields,
                joinKeyChannel, sourceFieldStatistic, compareNull, useProbeFilter, reverseOutPutChannels(), outPutFields,
                mapThreshold);
    }

    @Override
    protected AbstractNToNLookupJoinOperator initNToNOperator(SourceReference source, SourceReference lookupSource) {
        // The N-to-N path takes arrays of key channels, so each single channel is wrapped in a
        // one-element array. No column statistics are passed on this path, and the join operator
        // gets a trailing false.
        return new BIFullJoinOperator(source, sourceFields, new int[]{joinKeyChannel}, compareNull,
                LookupSourceBuilderFactory.createNToNLookupSourceBuilder(lookupSource, sourceFields, new int[]{joinKeyChannel},
                        lookupSourceFields, new int[]{lookupSourceJoinKeyChannel}, compareNull, useProbeFilter, mapThreshold),
                outputChannels, outPutFields, false);
    }
}
