/*
 * Builds a cross join over two upstream sources. It chooses the left-join variant when the join
 * type is LEFT and the plain cross join for every other type. Both variants receive the same left
 * and right field layouts and output channel selection.
 */
package com.lorbenex.polars.execution.factory;

import com.lorbenex.polars.block.operator.join.CrossJoinOperator;
import com.lorbenex.polars.block.operator.join.CrossLeftJoinOperator;
import com.lorbenex.polars.block.planner.plan.JoinNode;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.OperatorFactoryContext;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.field.Field;

public class CrossJoinOperatorFactory extends JoinOperatorFactory {

    private final int[] outputChannels;
    private final Field[] leftFields;
    private final Field[] rightFields;
    private final JoinNode.JoinType joinType;

    public CrossJoinOperatorFactory(
            QueryNode queryNode,
            OperatorFactory[] sources,
            JoinNode.JoinType joinType,
            Field[] leftFields,
            Field[] rightFields,
            int[] outputChannels
    ) {
        super(queryNode, sources);
        this.outputChannels = outputChannels;
        this.leftFields = leftFields;
        this.rightFields = rightFields;
        this.joinType = joinType;
    }


    @Override
    public BlockIterator<Context> create(OperatorFactoryContext operatorFactoryContext) {
        // Index 0 is the left input and index 1 the right; fewer than two created sources makes
        // the indexing throw.
        BlockIterator<Context>[] sources = createSources(operatorFactoryContext);
        if (joinType == JoinNode.JoinType.LEFT) {
            return new CrossLeftJoinOperator(sources[0], leftFields, sources[1], rightFields, outputChannels);
        }
        // Every join type other than LEFT reaches this plain cross join.
        return new CrossJoinOperator(sources[0], leftFields, sources[1], rightFields, outputChannels);

    }
}
