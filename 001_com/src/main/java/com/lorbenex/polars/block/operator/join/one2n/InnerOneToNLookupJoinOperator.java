package com.lorbenex.polars.block.operator.join.one2n;

import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.statistics.ColumnStatistics;
import com.lorbenex.polars.spi.field.Field;

import java.util.Optional;

/**
 * 关联相等
 * inner join中等值连接
 */
public class InnerOneToNLookupJoinOperator extends AbstractOneToNJoinOperator {


    /**
     * Instantiates a new Inner one to n lookup join operator.
     *
     * @param source                   the source
     * @param sourceFields             the source fields
     * @param joinKeyChannel           the join key channel
     * @param lookupSource 右表hash桶的输入
     * @param lookupSourceFields the lookup source fields
     * @param lookupSourceJoinKeyChannel 右表悬链键值编号
     * @param lookupFieldStatistic 右表悬链字段统计量
     * @param compareNull              the compare null
     * @param useProbeFilter           the use probe filter
     * @param outputChannels             右表源输出列
     * @param outPutFields               右表原始字段类型
     * @param mapThreshold               the map threshold
     */
    public InnerOneToNLookupJoinOperator(
            BlockIterator<Context> source,
            Field[] sourceFields,
            int joinKeyChannel,
            BlockIterator<Context> lookupSource,
            Field[] lookupSourceFields,
            int lookupSourceJoinKeyChannel,
            Optional<ColumnStatistics> lookupFieldStatistic,
            boolean[] compareNull,
            boolean useProbeFilter,
            int[] outputChannels,
            Field[] outPutFields,
            int mapThreshold
    ) {
        // All setup, including the lookup source build and the output channels, is done by
        // AbstractOneToNJoinOperator. This class only chooses how a batch is probed.
        super(
                source,
                sourceFields,
                joinKeyChannel,
                lookupSource,
                lookupSourceFields,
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
        // Calls lookupBatch, not lookupFullBatch as the left join operator does. The result may
        // cover only the matched rows, in which case PartBatchLookupResult lists which probe rows
        // those are.
        return lookupSource.lookupBatch(joinKeyDataColumn);
    }
}
