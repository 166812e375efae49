/*
 * Chooses between two grouping-sets aggregation operators when create runs and feeds the chosen
 * one the first input from createSources. The top-down variant is picked only when there is no
 * limit, TopDown.simpleStrategy finds a strategy for the grouping sets, and every aggregate call's
 * aggregation is in canMerge; otherwise HashGroupingSetsAggregatorOperator is used. Both receive
 * the same arguments, in the same order.
 */
package com.lorbenex.polars.execution.factory;

import com.lorbenex.polars.block.operator.aggregation.groupingsets.HashGroupingSetsAggregatorOperator;
import com.lorbenex.polars.block.operator.aggregation.groupingsets.TopDownHashGroupingSetsAggregatorOperator;
import com.lorbenex.polars.block.operator.aggregation.groupingsets.rule.TopDown;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateCall;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.OperatorFactoryBase;
import com.lorbenex.polars.execution.OperatorFactoryContext;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.field.Field;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

public class HashGroupingSetsAggregateOperatorFactory
        extends OperatorFactoryBase {
    private final Field[] sourceFields;
    private final int[] showngroupingKey;
    private final List<int[]> groupingChannelsSets;
    /**
     * Each call's signature aggregation is checked against canMerge in create; a single call
     * outside the set forces the generic operator.
     */
    private final AggregateCall[] aggregateCalls;
    private final int[] aggregateChannels;
    private final int limit;
    /**
     * Per-aggregate filter data; the constructor takes it last, but the operators receive it
     * before limit.
     */
    private final int[][] aggregateFilter;

    // aggregations whose partial results can be merged by the top-down operator
    private static final EnumSet<AggregateSignature.Aggregation> canMerge = EnumSet.of(
            AggregateSignature.Aggregation.GROUPING_ID,
            AggregateSignature.Aggregation.GROUPING_ROW_NUMBER,
            AggregateSignature.Aggregation.SUM,
            AggregateSignature.Aggregation.DISTINCT_COUNT,
            AggregateSignature.Aggregation.MAX,
            AggregateSignature.Aggregation.MIN,
            AggregateSignature.Aggregation.AVG,
            AggregateSignature.Aggregation.AVG_DETAIL,
            AggregateSignature.Aggregation.COUNT,
            AggregateSignature.Aggregation.SUM_SQUARE,
            AggregateSignature.Aggregation.VARIANCE,
            AggregateSignature.Aggregation.STANDARD_DEVIATION,
            AggregateSignature.Aggregation.VARIANCE_DETAIL,
            AggregateSignature.Aggregation.STANDARD_DEVIATION_DETAIL,
            AggregateSignature.Aggregation.MEDIAN,
            AggregateSignature.Aggregation.PERCENTILE,
            AggregateSignature.Aggregation.PERCENTILE_ARRAY
    );

    public HashGroupingSetsAggregateOperatorFactory(QueryNode queryNode,
                                                    OperatorFactory[] sources,
                                                    Field[] sourceFields,
                                                    int[] showngroupingKey,
                                                    List<int[]> groupingChannelsSets,
                                                    AggregateCall[] aggregateCalls,
                                                    int[] aggregateChannels,
                                                    int limit, int[][] aggregateFilter) {
        super(queryNode, sources);
        this.sourceFields = sourceFields;
        this.showngroupingKey = showngroupingKey;
        this.groupingChannelsSets = groupingChannelsSets;
        this.aggregateCalls = aggregateCalls;
        this.aggregateChannels = aggregateChannels;
        this.limit = limit;
        this.aggregateFilter = aggregateFilter;
    }

    @Override
    public BlockIterator<Context> create(OperatorFactoryContext operatorFactoryContext) {
        // A limit of 0 or more always selects the generic operator, e.g. limit 10 skips the
        // top-down path; since && short-circuits, simpleStrategy is not even called then. Its
        // result is only tested for null and then discarded.
        boolean useTopDown = limit < 0
                && TopDown.simpleStrategy(groupingChannelsSets) != null
                && Arrays.stream(aggregateCalls).allMatch(
                        aggregateCall -> canMerge.contains(aggregateCall.getSignature().getAggregation()));
        if (useTopDown) {
            // Here limit is always negative, as useTopDown requires it.
            return new TopDownHashGroupingSetsAggregatorOperator(createSources(operatorFactoryContext)[0],
                    sourceFields, showngroupingKey, groupingChannelsSets,
                    aggregateCalls, aggregateChannels, aggregateFilter, limit);
        }
        // Reached when any of the three conditions fails, for example a limit of 5, no simple
        // strategy, or one aggregation outside canMerge.
        return new HashGroupingSetsAggregatorOperator(createSources(operatorFactoryContext)[0],
                sourceFields, showngroupingKey, groupingChannelsSets,
                aggregateCalls, aggregateChannels, aggregateFilter, limit);
    }
}
