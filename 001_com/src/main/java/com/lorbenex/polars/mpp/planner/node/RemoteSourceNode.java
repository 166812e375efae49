/*
 * A leaf plan node that holds only an output column set, and its copies are built anew from that
 * set.
 */
package com.lorbenex.polars.mpp.planner.node;

import com.lorbenex.polars.mpp.planner.base.ColumnRefSet;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;

/**
 * Leaf that reads the rows another fragment of the plan sends over the network.
 */
public class RemoteSourceNode extends BasicNode {
    public RemoteSourceNode(ColumnRefSet output) {
        // Passing an empty list with independent set to false gives the same empty children as an
        // independent node would.
        super(NodeType.REMOTE_SOURCE, output, ImmutableList.of(), false);
    }

    @Override
    public boolean isLogical() {
        return false;
    }

    @Override
    public boolean isPhysical() {
        return true;
    }

    @Override
    public BasicNode independentNode() {
        // Only the output carries over, and the constructor takes a fresh id from
        // PlanNodeIdAllocator.genNextId.
        return new RemoteSourceNode(output);
    }

    @Override
    public BasicNode replaceChildren(List<BasicNode> children) {
        // A remote source is a leaf.
        Preconditions.checkState(children.isEmpty());
        return new RemoteSourceNode(output);
    }

    @Override
    public <R, C> R accept(BasicNodeVisitor<R, C> visitor, C context) {
        return visitor.visitRemoteSource(this, context);
    }
}
