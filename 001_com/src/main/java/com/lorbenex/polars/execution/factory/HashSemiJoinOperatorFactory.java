/*
 * Creates a HashSemiJoinOperator that joins two inputs produced by createSources: element 0 goes
 * in with leftFields and leftJoinKey, element 1 with rightFields and rightJoinKey. The join clause
 * kinds are handed to ConditionJoinOperatorFactory, whose getCompareNull result the operator
 * receives together with outputChannels.
 */
package com.lorbenex.polars.execution.factory;

import com.lorbenex.polars.block.operator.join.HashSemiJoinOperator;
import com.lorbenex.polars.block.operator.join.JoinClauseKind;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.OperatorFactoryContext;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.field.Field;

public class HashSemiJoinOperatorFactory
        extends ConditionJoinOperatorFactory {
    private final Field[] leftFields;
    private final Field[] rightFields;
    private final int[] leftJoinKey;
    private final int[] rightJoinKey;
    /**
     * Forwarded as is; which side's columns these indices refer to is decided by
     * HashSemiJoinOperator, not here.
     */
    private final int[] outputChannels;

    public HashSemiJoinOperatorFactory(QueryNode queryNode,
                                       OperatorFactory[] sources,
                                       Field[] leftFields,
                                       Field[] rightFields,
                                       int[] leftJoinKey,
                                       int[] rightJoinKey,
                                       JoinClauseKind[] joinClauseKinds,
                                       int[] outputChannels) {
        super(queryNode, sources, joinClauseKinds);
        this.leftFields = leftFields;
        this.rightFields = rightFields;
        this.leftJoinKey = leftJoinKey;
        this.rightJoinKey = rightJoinKey;
        this.outputChannels = outputChannels;
    }

    @Override
    public BlockIterator<Context> create(OperatorFactoryContext operatorFactoryContext) {
        // Entries 0 and 1 are both read without a bounds check, so this factory needs at least two
        // created sources; any extra ones are ignored.
        BlockIterator<Context>[] sources = createSources(operatorFactoryContext);
        return new HashSemiJoinOperator(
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
