/*
 * Shared base for logical plan nodes. Each constructor forwards to BasicNode, and the list-based
 * forms pass false as the last flag; isLogical always returns true and isPhysical always returns
 * false.
 */
package com.lorbenex.polars.mpp.planner.node.logical;

import com.lorbenex.polars.mpp.planner.base.ColumnRefSet;
import com.lorbenex.polars.mpp.planner.node.BasicNode;
import com.lorbenex.polars.mpp.planner.node.NodeType;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;

/**
 * 逻辑算子
 */
public abstract class LogicalNode extends BasicNode {

    protected LogicalNode(NodeType nodeType, ColumnRefSet output, List<BasicNode> children) {
        super(nodeType, output, children, false);
    }

    /**
     * Leaf form: the node gets an empty, immutable child list.
     */
    protected LogicalNode(NodeType nodeType, ColumnRefSet output) {
        super(nodeType, output, ImmutableList.of(), false);
    }

    protected LogicalNode(NodeType nodeType, Builder builder) {
        super(nodeType, builder);
    }

    @Override
    public boolean isLogical() {
        return true;
    }

    @Override
    public boolean isPhysical() {
        return false;
    }
}
