/*
 * Builds an aggregation operator over the first upstream source. The field layout, grouping
 * channels, display flags, predicate channel, aggregate calls and row limit are fixed at
 * construction. The only value resolved per create call is the map threshold, read from the
 * operator parameters under "aggregate.map.threshold".
 */
package com.lorbenex.polars.execution.factory;

import com.lorbenex.polars.block.operator.aggregation.AggregateOperator;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateCall;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.OperatorFactoryBase;
import com.lorbenex.polars.execution.OperatorFactoryContext;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.field.Field;

public class AggregateOperatorFactory extends OperatorFactoryBase {

    private final Field[] sourceFields;

    private final int[] groupingChannels;

    private final boolean[] groupingChannelsShow;

    private final AggregateCall[] aggregateCalls;

    private final int predicateChannel;
    private final int limit;

    public AggregateOperatorFactory(QueryNode node, OperatorFactory[] sources, Field[] sourceFields, int predicateChannel, int[] groupingChannels, boolean[] groupingChannelsShow, AggregateCall[] aggregateCalls, int limit) {
        super(node, sources);
        this.predicateChannel = predicateChannel;
        this.sourceFields = sourceFields;
        this.groupingChannels = groupingChannels;
        this.groupingChannelsShow = groupingChannelsShow;
        this.aggregateCalls = aggregateCalls;
        this.limit = limit;
    }


    @Override
    public BlockIterator<Context> create(OperatorFactoryContext operatorFactoryContext) {
        String thresholdS = operatorFactoryContext.getOperatorParameter().get("aggregate.map.threshold");
        // When the parameter is absent, the threshold is -1 and is passed on unchanged. A value of
        // "4096" gives 4096. A non-numeric value makes Integer.parseInt throw
        // NumberFormatException, so creation fails instead of falling back to -1.
        int mapThreshold = thresholdS == null ? -1 : Integer.parseInt(thresholdS);
        // Only index 0 of the created sources is wired in, so this factory expects exactly one
        // meaningful upstream.
        return new AggregateOperator(
                createSources(operatorFactoryContext)[0],
                sourceFields, predicateChannel, groupingChannels, groupingChannelsShow,
                aggregateCalls, limit, mapThreshold
        );
    }
}
