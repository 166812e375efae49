/*
 * Plan node that concatenates several input plans; each input is optimized once in the constructor
 * and kept in an unmodifiable list.
 */
package com.lorbenex.polars.model.planner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 依次输出所有输入的行，不去重
 */
public class UnionAllNode implements PlanNode {
    private final List<PlanNode> inputs;

    public UnionAllNode(List<PlanNode> inputs) {
        // Builds a new list before wrapping it, so later changes to the caller's list do not reach
        // this node and getInputs callers cannot add or remove inputs.
        List<PlanNode> optimized = new ArrayList<>(inputs.size());
        for (PlanNode input : inputs) {
            optimized.add(input.optimize());
        }
        this.inputs = Collections.unmodifiableList(optimized);
    }

    public List<PlanNode> getInputs() {
        return inputs;
    }

    @Override
    public String getTablespace() {
        // An empty input list makes this throw IndexOutOfBoundsException.
        return inputs.get(0).getTablespace();
    }

    @Override
    public <T, C> T accept(PlanNodeVisitor<T, C> visitor, C context) {
        return visitor.visitUnionAllNode(this, context);
    }

    @Override
    public String toString() {
        return "UnionAllOp{" + "inputs=" + inputs + '}';
    }
}
