/*
 * Builds a LowCardAggregateOperator over the first child iterator. It passes the planned grouping,
 * aggregate and dictionary settings through unchanged, together with a map threshold read from the
 * factory context.
 */
package com.lorbenex.polars.execution.factory;

import com.lorbenex.polars.block.operator.aggregation.LowCardAggregateOperator;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateCall;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.OperatorFactoryBase;
import com.lorbenex.polars.execution.OperatorFactoryContext;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.context.DictionaryHandle;

public class LowCardAggregateOperatorFactory extends OperatorFactoryBase {

    private final Field[] sourceFields;
    private final int[] groupingChannels;
    private final boolean[] groupingChannelsShow;
    private final AggregateCall[] aggregateCalls;
    private final int predicateChannel;
    private final int limit;
    /**
     * dictionaryHandles, intRows, intRangeSize and rowsMin are stored as the given arrays without
     * copying, so later changes the caller makes to them reach every operator built afterwards.
     */
    private DictionaryHandle[] dictionaryHandles;
    boolean[] intRows;
    long[] intRangeSize;
    int[] rowsMin;

    public LowCardAggregateOperatorFactory(QueryNode queryNode, OperatorFactory[] sources, Field[] sourceFields, int predicateChannel, int[] groupingChannels, boolean[] groupingChannelsShow, AggregateCall[] aggregateCalls, int limit, DictionaryHandle[] dictionaryHandles, boolean[] intRows, long[] intRangeSize, int[] rowsMin) {
        super(queryNode, sources);
        this.predicateChannel = predicateChannel;
        this.sourceFields = sourceFields;
        this.groupingChannels = groupingChannels;
        this.groupingChannelsShow = groupingChannelsShow;
        this.aggregateCalls = aggregateCalls;
        this.limit = limit;
        this.dictionaryHandles = dictionaryHandles;
        this.intRows = intRows;
        this.intRangeSize = intRangeSize;
        this.rowsMin = rowsMin;
    }

    @Override
    public BlockIterator<Context> create(OperatorFactoryContext operatorFactoryContext) {
        // A missing "aggregate.map.threshold" becomes -1; a non-numeric value makes
        // Integer.parseInt throw NumberFormatException.
        String mapThreshold = operatorFactoryContext.getOperatorParameter().get("aggregate.map.threshold");
        int threshold;
        if (mapThreshold == null) {
            threshold = -1;
        } else {
            threshold = Integer.parseInt(mapThreshold);
        }
        // Only element 0 of the created sources is used, so this operator reads a single input.
        return new LowCardAggregateOperator(createSources(operatorFactoryContext)[0], sourceFields, predicateChannel, groupingChannels, groupingChannelsShow, aggregateCalls, limit, threshold, dictionaryHandles, intRows, intRangeSize, rowsMin);
    }
}
