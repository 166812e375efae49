/*
 * Holds the planned arguments of a streaming aggregate and builds a new StreamAggregateOperator on
 * each create call; all operators it creates share the same arrays, which are stored without
 * copying.
 */
package com.lorbenex.polars.block.operator.aggregation;

import com.lorbenex.polars.block.planner.plan.aggregate.AggregateCall;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.OperatorFactoryBase;
import com.lorbenex.polars.execution.OperatorFactoryContext;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.field.Field;

public class StreamAggregateOperatorFactory  extends OperatorFactoryBase {
    private final Field[] sourceFields;

    private final int[] groupingChannels;
    private final boolean[] groupingChannelsShow;
    private final AggregateCall[] aggregateCalls;
    private final int predicateChannel;
    /**
     * The operator maps every negative value, not only -1, to Integer.MAX_VALUE.
     */
    private final int limit; // -1 不限制


    public StreamAggregateOperatorFactory(QueryNode queryNode,
                                          OperatorFactory[] sources,
                                          Field[] sourceFields,
                                          int predicateChannel,
                                          int[] groupingChannels,
                                          boolean[] groupingChannelsShow,
                                          AggregateCall[] aggregateCalls,
                                          int limit) {
        super(queryNode, sources);
        this.predicateChannel = predicateChannel;
        // These fields give the operator the column types it needs for the row comparator and the
        // predicate check.
        this.sourceFields = sourceFields;
        this.groupingChannels = groupingChannels;
        this.groupingChannelsShow = groupingChannelsShow;
        this.aggregateCalls = aggregateCalls;
        this.limit = limit;
    }

    @Override
    public BlockIterator<Context> create(OperatorFactoryContext operatorFactoryContext) {
        // Only the first created source feeds the operator; every other argument passes through
        // unchanged.
        return new StreamAggregateOperator(createSources(operatorFactoryContext)[0], sourceFields, predicateChannel, groupingChannels, groupingChannelsShow, aggregateCalls, limit);
    }
}
