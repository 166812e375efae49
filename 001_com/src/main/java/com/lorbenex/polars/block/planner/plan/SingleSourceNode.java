/*
 * Base for nodes with one input: the source is fixed at construction, must not be null, and
 * getSources reports it as a one-element list.
 */
package com.lorbenex.polars.block.planner.plan;

import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.Objects;

/**
 * A plan node with exactly one input.
 */
public abstract class SingleSourceNode extends PlanNode {
    protected final PlanNode source;

    protected SingleSourceNode(PlanNodeId id, PlanNode source) {
        super(id);
        this.source = Objects.requireNonNull(source, "source is null");
    }

    public PlanNode getSource() {
        return source;
    }

    @Override
    public ImmutableList<PlanNode> getSources() {
        return ImmutableList.of(source);
    }
}
