/*
 * Leaf logical node that reads the CTE given by cteId and exposes the given output set; it is
 * built with an empty child list, so there is nothing to replace.
 */
package com.lorbenex.polars.mpp.planner.node.logical;

import com.lorbenex.polars.mpp.planner.base.ColumnRefSet;
import com.lorbenex.polars.mpp.planner.node.BasicNode;
import com.lorbenex.polars.mpp.planner.node.BasicNodeVisitor;
import com.lorbenex.polars.mpp.planner.node.NodeType;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;

public class LogicalCTEConsumeNode extends LogicalNode {
    /**
     * cte的唯一标识，表示该节点读取的cte。
     */
    private final int cteId;

    public LogicalCTEConsumeNode(int cteId, ColumnRefSet output) {
        super(NodeType.LOGICAL_CTE_CONSUME, output, ImmutableList.of());
        this.cteId = cteId;
    }

    public int getCteId() {
        return cteId;
    }

    @Override
    public BasicNode independentNode() {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws for every input, even an empty list, so tree rewrites that call replaceChildren must
     * not reach this node; independentNode throws as well.
     */
    @Override
    public BasicNode replaceChildren(List<BasicNode> children) {
        throw new UnsupportedOperationException();
    }

    @Override
    public <R, C> R accept(BasicNodeVisitor<R, C> visitor, C context) {
        return visitor.visitLogicalCTEConsume(this, context);
    }
}
