/*
 * Builds a GroupIdOperator on the first input that createSources returns, forwarding the source
 * column types, the grouping channels and the group limit exactly as given at construction.
 */
package com.lorbenex.polars.execution.factory;

import com.lorbenex.polars.block.operator.GroupIdOperator;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.OperatorFactoryBase;
import com.lorbenex.polars.execution.OperatorFactoryContext;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.field.FieldType;

public class GroupIdOperatorFactory
        extends OperatorFactoryBase {
    private final FieldType[] sourceTypes;
    private final int[] groupChannels;
    /**
     * Not validated here; zero or negative values reach GroupIdOperator unchanged.
     */
    private final int groupLimit;

    public GroupIdOperatorFactory(QueryNode queryNode, OperatorFactory[] sources,
                                  FieldType[] sourceTypes,
                                  int[] groupChannels,
                                  int groupLimit) {
        super(queryNode, sources);
        this.sourceTypes = sourceTypes;
        this.groupChannels = groupChannels;
        this.groupLimit = groupLimit;
    }

    @Override
    public BlockIterator<Context> create(OperatorFactoryContext operatorFactoryContext) {
        // Only element 0 of the created sources is used, so any further sources given to the
        // constructor feed nothing into this operator.
        return new GroupIdOperator(createSources(operatorFactoryContext)[0], sourceTypes, groupChannels, groupLimit);
    }
}
