package com.lorbenex.polars.block.operator.join.one2n;

import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.statistics.ColumnStatistics;
import com.lorbenex.polars.spi.field.Field;

import java.util.Optional;

/**
 * 左右表关联后，右侧结构的为null值。
 * 对于Left Join 或者Right Join，存在某些匹配不上的行
 */
public class LeftOneToNLookupJoinOperator extends AbstractOneToNJoinOperator {

    /**
     * Instantiates a new Left one to n lookup join operator.
     *
     * @param source             the source
     * @param sourceTypes        the source types
     * @param joinKeyChannel     the join key channel
     * @param lookupSource       the lookup source
     * @param lookupSourceTypes  the lookup source types
     * @param lookupSourceJoinKeyChannel        the lookup source join key channel
     * @param lookupFieldStatistic the lookup field statistic
     * @param compareNull        the compare null
     * @param useProbeFilter     the use probe filter
     * @param outputChannels     the output channels
     * @param outPutFields       the output fields
     * @param mapThreshold       the map threshold
     */
    public LeftOneToNLookupJoinOperator(
            BlockIterator<Context> source,
            Field[] sourceTypes,
            int joinKeyChannel,
            BlockIterator<Context> lookupSource,
            Field[] lookupSourceTypes,
            int lookupSourceJoinKeyChannel,
            Optional<ColumnStatistics> lookupFieldStatistic,
            boolean[] compareNull,
            boolean useProbeFilter,
            int[] outputChannels,
            Field[] outPutFields,
            int mapThreshold
    ) {
        // All setup is done by AbstractOneToNJoinOperator. This class differs from the inner
        // operator only in the probe call below.
        super(
                source,
                sourceTypes,
                joinKeyChannel,
                lookupSource,
                lookupSourceTypes,
                lookupSourceJoinKeyChannel,
                lookupFieldStatistic,
                compareNull,
                useProbeFilter,
                outputChannels,
                outPutFields,
                mapThreshold
        );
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
        // Uses lookupFullBatch so that every probe row keeps a place in the result, whether or not
        // it matched. As the class note says, the right side is null where nothing matched.
        // Calling lookupBatch here instead would probe exactly as the inner operator does.
        return lookupSource.lookupFullBatch(joinKeyDataColumn);
    }
}
