/*
 * Plan node for a semi join of two inputs on key positions, with the output schema given as
 * fieldNames and columns. Both inputs are optimized once in the constructor; unlike JoinNode it
 * carries no null-generation flags, and its tablespace comes from the left input only.
 */
package com.lorbenex.polars.model.planner;

import com.lorbenex.polars.core.Column;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * 半连接：只输出在右输入中有连接键相等的行的左输入行
 */
@SuppressFBWarnings({"EI_EXPOSE_REP", "EI_EXPOSE_REP2"})
public class SemiJoinNode implements PlanNode {
    private final PlanNode left;
    private final PlanNode right;
    private final String[] fieldNames;
    private final Column[] columns;
    // The key and schema arrays are stored and returned as the same instances, as the SpotBugs
    // suppression allows, so later changes by a caller show through the getters.
    private final int[] leftKeys;
    private final int[] rightKeys;

    public SemiJoinNode(String[] fieldNames, Column[] columns, PlanNode left, int[] leftKeys,
                    PlanNode right, int[] rightKeys) {
        this.fieldNames = fieldNames;
        this.columns = columns;
        this.left = left.optimize();
        this.right = right.optimize();
        this.leftKeys = leftKeys;
        this.rightKeys = rightKeys;
    }

    public PlanNode getLeft() {
        return left;
    }

    public PlanNode getRight() {
        return right;
    }

    public String[] getFieldNames() {
        return fieldNames;
    }

    public Column[] getColumns() {
        return columns;
    }

    public int[] getLeftKeys() {
        return leftKeys;
    }

    public int[] getRightKeys() {
        return rightKeys;
    }

    @Override
    public String getTablespace() {
        return left.getTablespace();
    }

    @Override
    public <T, C> T accept(PlanNodeVisitor<T, C> visitor, C context) {
        return visitor.visitSemiJoinNode(this, context);
    }
}
