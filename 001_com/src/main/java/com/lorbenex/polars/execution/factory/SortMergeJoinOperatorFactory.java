/*
 * Builds a sort-merge join operator from two child factories. create asks the inherited
 * createSources for their iterators and treats the first as the left input and the second as the
 * right. It passes them to SortMergeJoinOperator together with the stored field lists, key
 * positions, join type, output positions and the inherited null-comparison setting.
 */
package com.lorbenex.polars.execution.factory;

import com.lorbenex.polars.block.operator.join.JoinClauseKind;
import com.lorbenex.polars.block.operator.join.SortMergeJoinOperator;
import com.lorbenex.polars.block.planner.plan.JoinNode;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.OperatorFactoryContext;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.field.Field;

import java.util.List;

public class SortMergeJoinOperatorFactory extends ConditionJoinOperatorFactory {

    private final List<Field> leftFields;
    private final List<Field> rightFields;
    private final JoinNode.JoinType joinType;
    /**
     * Key positions into the left and right inputs, passed on unchanged; nothing here checks that
     * the two arrays have the same length.
     */
    private final int[] leftKeys;
    private final int[] rightKeys;
    private final int[] outputs;

    public SortMergeJoinOperatorFactory(QueryNode queryNode, OperatorFactory[] sources, JoinClauseKind[] clauseKinds, JoinNode.JoinType joinType,
                                        List<Field> leftFields, List<Field> rightFields, int[] leftKeys,
                                        int[] rightKeys, int[] outputs) {
        super(queryNode, sources, clauseKinds);
        this.joinType = joinType;
        this.leftFields = leftFields;
        this.rightFields = rightFields;
        this.leftKeys = leftKeys;
        this.rightKeys = rightKeys;
        this.outputs = outputs;
    }

    @Override
    public BlockIterator<Context> create(OperatorFactoryContext operatorFactoryContext) {
        // Index 0 becomes the left input and index 1 the right, so the sources must be ordered
        // left then right; sources[1] throws ArrayIndexOutOfBoundsException if fewer than two
        // iterators come back.
        BlockIterator<Context>[] sources = createSources(operatorFactoryContext);
        return new SortMergeJoinOperator(sources[0], leftFields, leftKeys,
                sources[1], rightFields, rightKeys, joinType, outputs, getCompareNull());
    }
}
