/*
 * Runs a full outer one-to-N lookup join. The parent class joins the probe rows, using the full
 * batch lookup for each probe batch. Once the probe side is exhausted, the lookup rows that never
 * matched are emitted with their source columns filled by an all-null builder. These rows come
 * from the lookup source builder's not-matched iterator, which is kept across calls so that each
 * nextBlock resumes it. Memory release is held back until that phase ends, because readBlock still
 * reads the lookup blocks.
 */
package com.lorbenex.polars.block.operator.join.one2n;

import com.lorbenex.polars.block.operator.join.AllNullBlockBuilder;
import com.lorbenex.polars.block.operator.join.LookupSourceBlockBuilder;
import com.lorbenex.polars.block.operator.join.SourceBlockBuilder;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.statistics.ColumnStatistics;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.tools.Pair;
import com.lorbenex.polars.tools.array.LongIterator;
import com.lorbenex.polars.utils.Constants;

import java.util.Optional;

import org.openjdk.jol.info.ClassLayout;

public class BIFullOneToNLookupJoinOperator extends AbstractOneToNJoinOperator {
    /**
     * Created on the first merge call and kept, so later calls continue from the next unmatched
     * row.
     */
    private LongIterator lookupSourceNotMathchedRowsIterator;
    /**
     * Set once every unmatched lookup row has been emitted; after that nextMergeBlock returns
     * false and memory may be released.
     */
    private boolean mergeBlockCalculated = false;

    public BIFullOneToNLookupJoinOperator(
            BlockIterator<Context> source, Field[] sourceFields,
            int joinKeyChannel, BlockIterator<Context> lookupSource, Field[] lookupSourceFields,
            int lookupSourceJoinKeyChannel, Optional<ColumnStatistics> lookupFieldStatistic,
            boolean[] compareNull, boolean useProbeFilter, int[] outputChannels, Field[] outPutFields, int mapThreshold) {
        super(source, sourceFields, joinKeyChannel, lookupSource, lookupSourceFields, lookupSourceJoinKeyChannel,
                lookupFieldStatistic, compareNull, useProbeFilter, outputChannels, outPutFields, mapThreshold);
    }

    @Override
    protected BatchLookupResult processBatch(OneToNLookupSource lookupSource, DataColumn joinKeyDataColumn) {
        // Requires the built lookup source to be a BIFullOneToNLookupSource; the cast fails
        // otherwise.
        return ((BIFullOneToNLookupSource) lookupSource).lookupFullBatchAndCountMatchedSource(joinKeyDataColumn);
    }

    @Override
    public boolean nextBlock(Context context) {
        // Probe output comes first; unmatched lookup rows follow only after the parent reports no
        // more blocks.
        if (super.nextBlock(context)) {
            return true;
        }
        return nextMergeBlock(context);
    }

    @Override
    protected void releaseMemAfterCalculatedAll(Context context) {
        // Calls made before the merge phase ends are ignored, which keeps the lookup blocks that
        // readBlock reads.
        if (mergeBlockCalculated) {
            super.releaseMemAfterCalculatedAll(context);
        }
    }

    private boolean nextMergeBlock(Context context) {
        if (mergeBlockCalculated) {
            return false;
        }
        if (lookupSourceNotMathchedRowsIterator == null) {
            lookupSourceNotMathchedRowsIterator = ((AbstractBIFullOneToNLookupSourceBuilder) lookupSourceBuilder).getNotMatchedRowsIterator();
        }
        // No unmatched rows are left, so the merge phase ends here and memory is released.
        if (!lookupSourceNotMathchedRowsIterator.hasNext()) {
            mergeBlockCalculated = true;
            releaseMemAfterCalculatedAll(context);
            return false;
        }
        AllNullBlockBuilder sourceBlockBuilder = new AllNullBlockBuilder(sourceFields);
        LookupSourceBlockBuilder lookupBlockBuilder = new LookupSourceBlockBuilder(lookupSourceBuilder.getFields(), lookupSourceOutputChannels.keySet());
        while (lookupSourceNotMathchedRowsIterator.hasNext()) {
            long posInLookupSource = lookupSourceNotMathchedRowsIterator.nextLong();
            // -1 is given as the source position of each row, pairing the lookup row with an empty
            // source side.
            sourceBlockBuilder.append(-1);
            lookupBlockBuilder.append(posInLookupSource);
            // Once BLOCK_ROW_SIZE rows are collected the block is returned at once; the iterator
            // keeps its place, so the next call starts new builders at the following row.
            if (sourceBlockBuilder.getAllSize() >= Constants.BLOCK_ROW_SIZE) {
                readBlock(new Pair<>(sourceBlockBuilder, lookupBlockBuilder));
                reportIndexBlock(context);
                return true;
            }
        }
        // Emits the last partial block; the next call finds the iterator empty and finishes the
        // phase.
        if (sourceBlockBuilder.getAllSize() > 0) {
            readBlock(new Pair<>(sourceBlockBuilder, lookupBlockBuilder));
            reportIndexBlock(context);
            return true;
        }
        mergeBlockCalculated = true;
        releaseMemAfterCalculatedAll(context);
        return false;
    }


    /**
     * Builds the source and lookup columns, places each one at its output position through the
     * channel maps, and converts them to the output field types; the row count comes from the
     * source builder.
     */
    protected void readBlock(Pair<? extends SourceBlockBuilder, LookupSourceBlockBuilder> builders) {
        DataColumn[] ret = new DataColumn[this.sourceOutputChannels.size() + this.lookupSourceOutputChannels.size()];
        DataColumn[] sourceRet = builders.getKey().build();
        DataColumn[] lookupRet = builders.getValue().build(lookupSource.getBlocksArray());
        int rowSize = builders.getKey().getAllSize();
        this.sourceOutputChannels.forEach((k, outChannel) -> ret[outChannel] = sourceRet[k]);
        this.lookupSourceOutputChannels.forEach((k, outChannel) -> ret[outChannel] = lookupRet[k]);
        convertColumnByOutPutFieldsType(ret);
        // Stored as a supplier that the next getCurrentBlock returns.
        this.currentBlock = () -> Optional.of(new SimpleBlock(rowSize, ret));
    }

    private static final int INSTANCE_SIZE = ClassLayout.parseClass(BooleanArray.class).instanceSize();

    private class BooleanArray implements KnownSize {
        private final boolean[] booleans;

        public BooleanArray(boolean[] booleans) {
            this.booleans = booleans;
        }

        @Override
        public long getRetainedSize() {
            // Counts the instance size plus one unit per boolean element.
            return INSTANCE_SIZE + booleans.length;
        }
    }
}
