/*
 * Plan node that orders its optimized input by the field positions in fields and the directions in
 * directions; the tablespace is the input's, and visitors go to visitSortNode.
 */
package com.lorbenex.polars.model.planner;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * 排序节点：按字段序号和方向排序
 */
@SuppressFBWarnings({"EI_EXPOSE_REP", "EI_EXPOSE_REP2"})
public class SortNode implements PlanNode {
    private final PlanNode input;
    // Both arrays are kept and handed out as the same instances, as the SpotBugs suppression
    // allows; their lengths are not checked against each other here.
    private final int[] fields;
    private final boolean[] directions;

    public SortNode(PlanNode input, int[] fields, boolean[] directions) {
        this.input = input.optimize();
        this.fields = fields;
        this.directions = directions;
    }

    public PlanNode getInput() {
        return input;
    }

    public int[] getFields() {
        return fields;
    }

    /**
     * true为升序
     */
    public boolean[] getDirections() {
        return directions;
    }

    @Override
    public String getTablespace() {
        return input.getTablespace();
    }

    @Override
    public <T, C> T accept(PlanNodeVisitor<T, C> visitor, C context) {
        return visitor.visitSortNode(this, context);
    }

    @Override
    public String toString() {
        return "SortOp{" + "input=" + input + '}';
    }
}
