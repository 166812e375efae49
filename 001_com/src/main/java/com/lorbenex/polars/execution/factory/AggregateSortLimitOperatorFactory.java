/*
 * Builds a combined aggregate, sort and limit operator over the first upstream source. Every
 * setting is captured at construction and passed through unchanged on each create call: fields,
 * predicate and grouping channels, display flags, aggregate calls, sort orders, output channels,
 * limit and offset. Unlike the plain aggregate factory, nothing is read from the operator
 * parameters.
 */
package com.lorbenex.polars.execution.factory;

import com.lorbenex.polars.block.operator.aggregation.AggregateSortLimitOperator;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateCall;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.OperatorFactoryBase;
import com.lorbenex.polars.execution.OperatorFactoryContext;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.field.Field;

public class AggregateSortLimitOperatorFactory extends OperatorFactoryBase {

    private final Field[] sourceFields;

    private final int[] groupingChannels;

    private final boolean[] groupingChannelsShow;

    private final AggregateCall[] aggregateCalls;

    private final int predicateChannel;
    private final int limit;
    private final SortOrder[] sortOrders;
    private final int offset;

    private final int[] output;

    /**
     * The parameter order puts output before limit, and limit before offset. Because limit and
     * offset are both int, swapping them still compiles, so callers must keep this order.
     */
    public AggregateSortLimitOperatorFactory(
            QueryNode queryNode, OperatorFactory[] source, Field[] sourceFields, int predicateChannel,
            int[] groupingChannels, boolean[] groupingChannelsShow, AggregateCall[] aggregateCalls,
            SortOrder[] sortOrders, int[] output, int limit, int offset
    ) {
        super(queryNode, source);
        this.predicateChannel = predicateChannel;
        this.sourceFields = sourceFields;
        this.groupingChannels = groupingChannels;
        this.groupingChannelsShow = groupingChannelsShow;
        this.aggregateCalls = aggregateCalls;
        this.sortOrders = sortOrders;
        this.output = output;
        this.limit = limit;
        this.offset = offset;
    }

    @Override
    public BlockIterator<Context> create(OperatorFactoryContext operatorFactoryContext) {
        // Only the first created source is handed to the operator; any other entries in the array
        // are not passed on.
        return new AggregateSortLimitOperator(
                createSources(operatorFactoryContext)[0],
                sourceFields, predicateChannel, groupingChannels, groupingChannelsShow,
                aggregateCalls, sortOrders, output, limit, offset
        );

    }
}
