/*
 * Plan node that keeps the input rows matching a predicate; it names no table of its own, so its
 * tablespace comes from the input.
 */
package com.lorbenex.polars.model.planner;

import com.lorbenex.polars.model.Predicate;

/**
 * 过滤节点：只保留满足谓词的行
 */
public class FilterNode implements PlanNode {
    private final PlanNode input;
    private final Predicate predicate;

    public FilterNode(PlanNode input, Predicate predicate) {
        // Optimized once here; getTablespace then asks this optimized input, not the node that was
        // passed in.
        this.input = input.optimize();
        this.predicate = predicate;
    }

    public PlanNode getInput() {
        return input;
    }

    public Predicate getPredicate() {
        return predicate;
    }

    @Override
    public String getTablespace() {
        return input.getTablespace();
    }

    @Override
    public <T, C> T accept(PlanNodeVisitor<T, C> visitor, C context) {
        return visitor.visitFilterNode(this, context);
    }

    @Override
    public String toString() {
        return "FilterOp{" + "predicate=" + predicate + ", input=" + input + '}';
    }
}
