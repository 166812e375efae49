package com.lorbenex.polars.block.operator.join.one2n;

import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.statistics.ColumnStatistics;
import com.lorbenex.polars.spi.field.Field;

import java.util.Optional;

/**
 * Probes through lookupBatchAndCountMatchedSource, so the lookup source it is given must be a
 * BIFullOneToNLookupSource.
 */
public class OneToNRightFullLookupJoinOperator extends BIFullOneToNLookupJoinOperator {

    /**
     * Instantiates a new One to n right full lookup join operator.
     *
     * @param source                     the source
     * @param sourceFields               the source fields
     * @param joinKeyChannel             the join key channel
     * @param lookupSource               the lookup source
     * @param lookupSourceFields         the lookup source fields
     * @param lookupSourceJoinKeyChannel the lookup source join key channel
     * @param lookupFieldStatistic       the lookup field statistic
     * @param compareNull                the compare null
     * @param useProbeFilter             the use probe filter
     * @param outputChannels             the output channels
     * @param outPutFields               右表源字段属性
     * @param mapThreshold               the map threshold
     */
    public OneToNRightFullLookupJoinOperator(BlockIterator<Context> source, Field[] sourceFields, int joinKeyChannel, BlockIterator<Context> lookupSource, Field[] lookupSourceFields, int lookupSourceJoinKeyChannel, Optional<ColumnStatistics> lookupFieldStatistic, boolean[] compareNull, boolean useProbeFilter, int[] outputChannels, Field[] outPutFields, int mapThreshold) {
        super(source, sourceFields, joinKeyChannel, lookupSource, lookupSourceFields, lookupSourceJoinKeyChannel, lookupFieldStatistic, compareNull, useProbeFilter, outputChannels, outPutFields, mapThreshold);
    }

    /**
     * Process the batch data of left table and right table using the provided LookupSource and return the lookup result.
     *
     * @param lookupSource       the lookup source
     * @param joinKeyDataColumn the join key data column
     * @return the batch look up result
     */
    @Override
    protected BatchLookupResult processBatch(OneToNLookupSource lookupSource, DataColumn joinKeyDataColumn) {
        // The cast throws ClassCastException if the lookup source is any other OneToNLookupSource.
        // Keep the builder choice and this operator in step.
        return ((BIFullOneToNLookupSource) lookupSource).lookupBatchAndCountMatchedSource(joinKeyDataColumn);
    }
}
