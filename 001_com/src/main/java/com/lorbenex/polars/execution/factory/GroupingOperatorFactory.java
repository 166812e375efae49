/*
 * Creates a GroupingOperator on the first input from createSources. Everything except the map
 * threshold is fixed at construction; the threshold comes from the operator parameters of the
 * context passed to create.
 */
package com.lorbenex.polars.execution.factory;

import com.lorbenex.polars.block.operator.aggregation.GroupingOperator;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.OperatorFactoryBase;
import com.lorbenex.polars.execution.OperatorFactoryContext;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.field.Field;

public class GroupingOperatorFactory
        extends OperatorFactoryBase {
    private final Field[] sourceFields;
    private final int[] groupingChannels;
    /**
     * Flags read by GroupingOperator alongside groupingChannels; nothing here checks that the two
     * arrays have the same length.
     */
    private final boolean[] groupingChannelsShow;
    private final int predicateChannel;
    private final int[] attachChannels;
    private final int limit;

    /**
     * Parameters follow the argument order of the GroupingOperator call, with predicateChannel
     * before groupingChannels, which differs from the field declaration order; keep both in step
     * when adding arguments.
     */
    public GroupingOperatorFactory(QueryNode queryNode, OperatorFactory[] sources,
                                   Field[] sourceFields,
                                   int predicateChannel,
                                   int[] groupingChannels,
                                   boolean[] groupingChannelsShow,
                                   int[] attachChannels,
                                   int limit) {
        super(queryNode, sources);
        this.sourceFields = sourceFields;
        this.predicateChannel = predicateChannel;
        this.groupingChannels = groupingChannels;
        this.groupingChannelsShow = groupingChannelsShow;
        this.attachChannels = attachChannels;
        this.limit = limit;
    }

    @Override
    public BlockIterator<Context> create(OperatorFactoryContext operatorFactoryContext) {
        // Read again on each create, so a changed parameter affects later operators. A value that
        // is not a String fails the implicit cast. A non-numeric string fails Integer.parseInt.
        String threshold = operatorFactoryContext.getOperatorParameter().get("aggregate.map.threshold");
        // -1 when no threshold is configured
        int mapThreshold = threshold==null ? -1 : Integer.parseInt(threshold);
        // For example, a parameter value of "5000" gives mapThreshold 5000, while "5k" throws from
        // Integer.parseInt before createSources is called.
        return new GroupingOperator(createSources(operatorFactoryContext)[0],
                sourceFields, predicateChannel, groupingChannels, groupingChannelsShow, attachChannels, limit, mapThreshold);
    }
}
