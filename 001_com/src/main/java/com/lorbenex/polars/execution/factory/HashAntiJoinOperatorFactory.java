/*
 * Builds a HashAntiJoinOperator from two inputs: the first source produced by createSources is
 * paired with leftFields and leftJoinKey, the second with rightFields and rightJoinKey. Join
 * clause kinds go to ConditionJoinOperatorFactory, and the null-comparison flag obtained through
 * getCompareNull is handed to the operator along with the output channels.
 */
package com.lorbenex.polars.execution.factory;

import com.lorbenex.polars.block.operator.join.HashAntiJoinOperator;
import com.lorbenex.polars.block.operator.join.JoinClauseKind;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.OperatorFactoryContext;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.field.Field;

public class HashAntiJoinOperatorFactory
        extends ConditionJoinOperatorFactory {
    private final Field[] leftFields;
    private final Field[] rightFields;
    private final int[] leftJoinKey;
    private final int[] rightJoinKey;
    private final int[] outputChannels;

    public HashAntiJoinOperatorFactory(QueryNode queryNode,
                                       OperatorFactory[] sources,
                                       Field[] leftFields,
                                       Field[] rightFields,
                                       int[] leftJoinKey,
                                       int[] rightJoinKey,
                                       JoinClauseKind[] joinClauseKinds,
                                       int[] outputChannels) {
        // joinClauseKinds are not kept in a field here; the only superclass value create passes on
        // is getCompareNull().
        super(queryNode, sources, joinClauseKinds);
        this.leftFields = leftFields;
        this.rightFields = rightFields;
        this.leftJoinKey = leftJoinKey;
        this.rightJoinKey = rightJoinKey;
        this.outputChannels = outputChannels;
    }

    @Override
    public BlockIterator<Context> create(OperatorFactoryContext operatorFactoryContext) {
        // Needs createSources to return at least two iterators, since index 1 is read without a
        // length check.
        BlockIterator<Context>[] sources = createSources(operatorFactoryContext);
        return new HashAntiJoinOperator(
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
