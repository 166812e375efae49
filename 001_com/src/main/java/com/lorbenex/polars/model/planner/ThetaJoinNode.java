/*
 * Join plan node that holds two input plans, the output field names and columns, null-generation
 * flags for each side and a compiled join condition; it only stores these and dispatches to
 * visitThetaJoinNode.
 */
package com.lorbenex.polars.model.planner;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.sql.expressions.CompiledSQLExpression;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * 实现任意谓词的连接
 */
@SuppressFBWarnings({"EI_EXPOSE_REP2"})
public class ThetaJoinNode implements PlanNode {
    private final PlanNode left;
    private final PlanNode right;
    private final String[] fieldNames;
    private final Column[] columns;
    private final boolean generateNullsOnLeft;
    private final boolean generateNullsOnRight;
    private final CompiledSQLExpression condition;

    public ThetaJoinNode(String[] fieldNames, Column[] columns, PlanNode left,
                         PlanNode right, CompiledSQLExpression condition, boolean generateNullsOnLeft,
                         boolean generateNullsOnRight, boolean mergeJoin) {
        // Both arrays are stored as passed, so later changes made by the caller show through this
        // node.
        this.fieldNames = fieldNames;
        this.columns = columns;
        // Each input is replaced by its optimize() result at construction, which under PlanNode's
        // default is the input itself.
        this.left = left.optimize();
        this.right = right.optimize();
        this.generateNullsOnLeft = generateNullsOnLeft;
        this.generateNullsOnRight = generateNullsOnRight;
        this.condition = condition;
    }


    // Only the left input's tablespace is reported; the right side's is never consulted.
    @Override
    public String getTablespace() {
        return left.getTablespace();
    }

    @Override
    public <T, C> T accept(PlanNodeVisitor<T, C> visitor, C context) {
        return visitor.visitThetaJoinNode(this, context);
    }
}
