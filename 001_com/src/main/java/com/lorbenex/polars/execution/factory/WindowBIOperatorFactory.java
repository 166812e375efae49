/*
 * Creates a WindowBIOperator on the first child's iterator. It passes the source fields, grouping
 * and sorting channels, sort orders, function calls, output positions and limit stored at
 * construction. It adds a map threshold taken from the context's operator parameters each time
 * create runs.
 */
package com.lorbenex.polars.execution.factory;

import com.lorbenex.polars.block.operator.windowBI.WindowBIOperator;
import com.lorbenex.polars.block.planner.plan.windowBI.WindowBIFunctionCall;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.OperatorFactoryBase;
import com.lorbenex.polars.execution.OperatorFactoryContext;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.field.Field;

public class WindowBIOperatorFactory extends OperatorFactoryBase {

    private final Field[] sourceFields;
    private final int[] groupChannels;
    /**
     * sortChannels and sortOrders are passed as parallel arrays, and nothing here checks that
     * their lengths match.
     */
    private final int[] sortChannels;
    private final SortOrder[] sortOrders;
    private final WindowBIFunctionCall[] functionCalls;
    private final int[] outputs;
    private final int limit;

    public WindowBIOperatorFactory(QueryNode queryNode, OperatorFactory[] sources, Field[] sourceFields,
                                   int[] groupChannels, int[] sortChannels, SortOrder[] sortOrders,
                                   WindowBIFunctionCall[] functionCalls, int[] outputs, int limit) {
        super(queryNode, sources);
        this.sourceFields = sourceFields;
        this.groupChannels = groupChannels;
        this.sortChannels = sortChannels;
        this.sortOrders = sortOrders;
        this.functionCalls = functionCalls;
        this.outputs = outputs;
        this.limit = limit;
    }

    @Override
    public BlockIterator<Context> create(OperatorFactoryContext operatorFactoryContext) {
        // Reads the optional "window.map.threshold" parameter from the context on each create.
        // When it is absent, -1 is passed on. A non-numeric string makes Integer.parseInt throw
        // NumberFormatException, and a non-String value fails the implicit cast. For example, "5000" gives
        // 5000.
        String threshold = operatorFactoryContext.getOperatorParameter().get("window.map.threshold");
        int mapThreshold = threshold == null ? -1 : Integer.parseInt(threshold);
        // The threshold is read inside create, not in the constructor, so operators built from the
        // same factory with different contexts can get different thresholds.
        return new WindowBIOperator(createSources(operatorFactoryContext)[0], sourceFields,
                groupChannels, sortChannels, sortOrders, functionCalls, outputs, limit, mapThreshold);
    }
}
