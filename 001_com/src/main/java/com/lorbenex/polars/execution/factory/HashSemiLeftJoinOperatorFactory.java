/*
 * Produces a HashSemiLeftJoinOperator over two inputs from createSources, giving the first the
 * left fields and key and the second the right ones. Join clause kinds go to
 * ConditionJoinOperatorFactory, and the operator gets its getCompareNull value plus
 * outputChannels.
 */
package com.lorbenex.polars.execution.factory;

import com.lorbenex.polars.block.operator.join.HashSemiLeftJoinOperator;
import com.lorbenex.polars.block.operator.join.JoinClauseKind;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.OperatorFactoryContext;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.field.Field;

public class HashSemiLeftJoinOperatorFactory extends ConditionJoinOperatorFactory {
    private final Field[] leftFields;
    private final Field[] rightFields;
    private final int[] leftJoinKey;
    private final int[] rightJoinKey;
    private final int[] outputChannels;

    public HashSemiLeftJoinOperatorFactory(
            QueryNode queryNode,
            OperatorFactory[] sources,
            Field[] leftFields,
            Field[] rightFields,
            int[] leftJoinKey,
            int[] rightJoinKey,
            JoinClauseKind[] joinClauseKinds,
            int[] outputChannels) {
        // The constructor signature matches those of HashSemiJoinOperatorFactory and
        // HashAntiJoinOperatorFactory, so the same arguments can build any of them; only the
        // operator class made in create differs.
        super(queryNode, sources, joinClauseKinds);
        this.leftFields = leftFields;
        this.rightFields = rightFields;
        this.leftJoinKey = leftJoinKey;
        this.rightJoinKey = rightJoinKey;
        this.outputChannels = outputChannels;
    }

    @Override
    public BlockIterator<Context> create(OperatorFactoryContext operatorFactoryContext) {
        // Needs at least two created sources, as index 1 is read unchecked.
        BlockIterator<Context>[] sources = createSources(operatorFactoryContext);
        return new HashSemiLeftJoinOperator(
                sources[0],
                leftFields,
                leftJoinKey,
                sources[1],
                rightFields,
                rightJoinKey,
                getCompareNull(),
                outputChannels
        );
    }
}
