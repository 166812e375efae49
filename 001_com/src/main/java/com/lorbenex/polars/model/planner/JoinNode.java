/*
 * Plan node joining two input plans on equal keys, with the output schema given as fieldNames and
 * columns. Both inputs are optimized once in the constructor, while the key arrays and the two
 * null-generation flags are stored as given and only read back through the getters. The node's
 * tablespace is the left input's, and visitors are dispatched to visitJoinNode.
 */
package com.lorbenex.polars.model.planner;

import com.lorbenex.polars.core.Column;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * 等值连接：左右输入在连接键上相等的行相连
 */
@SuppressFBWarnings({"EI_EXPOSE_REP", "EI_EXPOSE_REP2"})
public class JoinNode implements PlanNode {
    private final PlanNode left;
    private final PlanNode right;
    // The arrays are stored and returned as the same instances, which the SpotBugs suppression
    // permits, so a caller that changes one after construction changes what this node reports.
    private final String[] fieldNames;
    private final Column[] columns;
    private final int[] leftKeys;
    private final int[] rightKeys;
    private final boolean generateNullsOnLeft;
    private final boolean generateNullsOnRight;

    public JoinNode(String[] fieldNames, Column[] columns, PlanNode left, int[] leftKeys,
                    PlanNode right, int[] rightKeys, boolean generateNullsOnLeft, boolean generateNullsOnRight) {
        this.fieldNames = fieldNames;
        this.columns = columns;
        this.left = left.optimize();
        this.right = right.optimize();
        this.leftKeys = leftKeys;
        this.rightKeys = rightKeys;
        this.generateNullsOnLeft = generateNullsOnLeft;
        this.generateNullsOnRight = generateNullsOnRight;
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

    public boolean isGenerateNullsOnLeft() {
        return generateNullsOnLeft;
    }

    public boolean isGenerateNullsOnRight() {
        return generateNullsOnRight;
    }

    @Override
    public String getTablespace() {
        // Taken from the left input only; the right input's tablespace is not consulted.
        return left.getTablespace();
    }

    @Override
    public <T, C> T accept(PlanNodeVisitor<T, C> visitor, C context) {
        return visitor.visitJoinNode(this, context);
    }
}
