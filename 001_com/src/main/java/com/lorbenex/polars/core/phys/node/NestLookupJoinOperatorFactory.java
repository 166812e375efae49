/*
 * Builds nested-lookup join operators for the left, full, right and left-semi join types. create
 * builds the two source iterators and reads an optional row limit from the operator parameters. It
 * then picks the operator class that matches the join type and gives every one the same arguments:
 * left iterator and fields, right iterator and fields, filter, output channels and limit.
 */
package com.lorbenex.polars.core.phys.node;

import com.lorbenex.polars.block.operator.join.NestLookupFullJoinOperator;
import com.lorbenex.polars.block.operator.join.NestLookupLeftJoinOperator;
import com.lorbenex.polars.block.operator.join.NestLookupLeftSemiJoinOperator;
import com.lorbenex.polars.block.operator.join.NestLookupRightJoinOperator;
import com.lorbenex.polars.block.planner.plan.JoinNode;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.OperatorFactoryContext;
import com.lorbenex.polars.execution.factory.JoinOperatorFactory;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.field.Field;

public class NestLookupJoinOperatorFactory extends JoinOperatorFactory {
    private final int[] outputChannels;
    private final Field[] leftFields;
    private final Field[] rightFields;
    /**
     * Compiled join condition, passed untouched to whichever operator is built.
     */
    private final CompiledExpression filter;
    private final JoinNode.JoinType joinType;

    public NestLookupJoinOperatorFactory(QueryNode queryNode, OperatorFactory[] sources, JoinNode.JoinType joinType, Field[] leftFields,
                                     Field[] rightFields, CompiledExpression filter, int[] outputChannels){
        super(queryNode, sources);
        this.outputChannels = outputChannels;
        this.leftFields = leftFields;
        this.rightFields = rightFields;
        this.filter = filter;
        this.joinType = joinType;
    }

    @Override
    public BlockIterator<Context> create(OperatorFactoryContext operatorFactoryContext) {
        // Index 0 is the left input and index 1 is the right input; every branch below relies on
        // that order.
        BlockIterator<Context>[] sources = createSources(operatorFactoryContext);
        // The row limit is read as a string parameter under the key row_restrict.value.
        String value = operatorFactoryContext.getOperatorParameter().get("row_restrict.value");
        // With no parameter the limit is Long.MAX_VALUE, which means rows are not limited.
        long limitRowSize = Long.MAX_VALUE;
        if (value != null) {
            // A value that is not a number makes Long.parseLong throw a NumberFormatException
            // before any operator is built.
            limitRowSize = Long.parseLong(value);
        }
        switch (joinType) {
            case LEFT:
                return new NestLookupLeftJoinOperator(sources[0], leftFields, sources[1], rightFields, filter, outputChannels, limitRowSize);
            case FULL:
                return new NestLookupFullJoinOperator(sources[0], leftFields, sources[1], rightFields, filter, outputChannels, limitRowSize);
            case RIGHT:
                return new NestLookupRightJoinOperator(sources[0], leftFields, sources[1], rightFields, filter, outputChannels, limitRowSize);
            case SEMI_LEFT:
                return new NestLookupLeftSemiJoinOperator(sources[0], leftFields, sources[1], rightFields, filter, outputChannels, limitRowSize);
            default:
                // Any other join type, such as inner, is rejected here at create time, not when
                // the factory is built.
                throw new UnsupportedOperationException(joinType.name());
        }
    }
}
