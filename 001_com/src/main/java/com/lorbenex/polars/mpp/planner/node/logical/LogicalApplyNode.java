/*
 * Declares a logical apply node that can only be created through its Builder; independentNode,
 * replaceChildren, accept and the builder's withNode0 all throw UnsupportedOperationException, so
 * a visitor pass or child rewrite over a tree holding this node fails at this node.
 */
package com.lorbenex.polars.mpp.planner.node.logical;

import com.lorbenex.polars.mpp.planner.node.BasicNode;
import com.lorbenex.polars.mpp.planner.node.BasicNodeVisitor;
import com.lorbenex.polars.mpp.planner.node.NodeType;

import java.util.List;

public class LogicalApplyNode extends LogicalNode {
    private LogicalApplyNode(Builder builder) {
        super(NodeType.LOGICAL_APPLY, builder);
    }

    @Override
    public BasicNode independentNode() {
        throw new UnsupportedOperationException();
    }

    @Override
    public BasicNode replaceChildren(List<BasicNode> children) {
        throw new UnsupportedOperationException();
    }

    @Override
    public <R, C> R accept(BasicNodeVisitor<R, C> visitor, C context) {
        throw new UnsupportedOperationException();
    }

    /**
     * Has no fields of its own; build hands only the base builder state to the node.
     */
    public static class Builder extends BasicNode.Builder<LogicalApplyNode, Builder> {

        @Override
        protected void withNode0(LogicalApplyNode node) {
            throw new UnsupportedOperationException();
        }

        @Override
        public LogicalApplyNode build() {
            return new LogicalApplyNode(this);
        }
    }
}
