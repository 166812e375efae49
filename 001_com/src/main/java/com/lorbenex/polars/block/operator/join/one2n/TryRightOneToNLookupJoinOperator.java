/*
 * Builds the three operators a right join can run with, from two SourceReference arguments and
 * fields inherited from the constructor. The one-to-N builders are the same ones the left-join
 * variant uses, with source as the probe side. Only the N-to-N builder uses a right-specific
 * class. Only the straight one-to-N builder is declared to throw NotSupportOneToNException.
 */
package com.lorbenex.polars.block.operator.join.one2n;

import com.lorbenex.polars.block.operator.join.AbstractNToNLookupJoinOperator;
import com.lorbenex.polars.block.operator.join.RightLookupJoinOperator;
import com.lorbenex.polars.block.operator.join.LookupSourceBuilderFactory;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.column.statistics.ColumnStatistics;
import com.lorbenex.polars.spi.field.Field;

import java.util.Optional;

/**
 * Right join: the right input is the probe side and every probe row is kept. It tries a one-to-N
 * lookup first, then the swapped sides, then an N-to-N lookup.
 */
public class TryRightOneToNLookupJoinOperator extends AbstractTryOneToNLookupJoinOperator {

    public TryRightOneToNLookupJoinOperator(BlockIterator<Context> source, Field[] sourceFields, int joinKeyChannel,
                                            Optional<ColumnStatistics> sourceFieldStatistic,
                                            BlockIterator<Context> lookupSource, Field[] lookupSourceFields, int lookupSourceJoinKeyChannel,
                                            Optional<ColumnStatistics> lookupFieldStatistic, boolean[] compareNull, boolean useProbeFilter,
                                            int[] outputChannels, Field[] outPutFields, int mapThreshold, boolean allowN2N) {
        // No state of its own; the base keeps every argument, and this class's builders never read
        // allowN2N.
        super(source, sourceFields, joinKeyChannel, sourceFieldStatistic, lookupSource, lookupSourceFields,
                lookupSourceJoinKeyChannel, lookupFieldStatistic, compareNull, useProbeFilter, outputChannels, outPutFields,
                mapThreshold, allowN2N);
    }

    /**
     * Builds the same LeftOneToNLookupJoinOperator as the left variant, probing source and looking
     * keys up in lookupSource with lookupFieldStatistic.
     */
    @Override
    protected AbstractOneToNJoinOperator initOneToNOperator(SourceReference source, SourceReference lookupSource) throws NotSupportOneToNException {
        return new LeftOneToNLookupJoinOperator(source, sourceFields, joinKeyChannel, lookupSource, lookupSourceFields,
                lookupSourceJoinKeyChannel, lookupFieldStatistic, compareNull, useProbeFilter, outputChannels, outPutFields,
                mapThreshold);
    }

    /**
     * The old lookup side is probed and the old probe side is looked up, keeping every row of the lookup side.
     */
    @Override
    protected AbstractOneToNJoinOperator reverseOneToNOperator(SourceReference source, SourceReference lookupSource) {
        // Mirrors the left variant's swap: the old lookup side becomes the probe side,
        // sourceFieldStatistic follows the looked-up side, and channels come from
        // reverseOutPutChannels() while outPutFields stays as given.
        return new OneToNRightFullLookupJoinOperator(source, lookupSourceFields, lookupSourceJoinKeyChannel, lookupSource, sourceFields,
                joinKeyChannel, sourceFieldStatistic, compareNull, useProbeFilter, reverseOutPutChannels(), outPutFields,
                mapThreshold);
    }

    @Override
    protected AbstractNToNLookupJoinOperator initNToNOperator(SourceReference source, SourceReference lookupSource) {
        // Single keys become one-element arrays for the multi-key N-to-N path. The factory builds
        // the lookup structure from lookupSource with mapThreshold and no statistics, and the
        // false flag is passed as in the inner variant.
        return new RightLookupJoinOperator(source, sourceFields, new int[]{joinKeyChannel}, compareNull, useProbeFilter,
                LookupSourceBuilderFactory.createNToNLookupSourceBuilder(lookupSource, sourceFields, new int[]{joinKeyChannel},
                        lookupSourceFields, new int[]{lookupSourceJoinKeyChannel}, compareNull, useProbeFilter, mapThreshold),
                outputChannels, outPutFields, false);
    }
}
