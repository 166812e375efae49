/*
 * A leaf node in the physical plan that refers to a CTE by its integer id and carries the column
 * set it outputs. It cannot be copied or given new children, because independentNode and
 * replaceChildren both throw UnsupportedOperationException.
 */
package com.lorbenex.polars.mpp.planner.node.physical;

import com.lorbenex.polars.mpp.planner.base.ColumnRefSet;
import com.lorbenex.polars.mpp.planner.node.BasicNode;
import com.lorbenex.polars.mpp.planner.node.BasicNodeVisitor;
import com.lorbenex.polars.mpp.planner.node.NodeType;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;

public class PhysicalCTEConsumeNode extends PhysicalNode {
    private final int cteId;

    public PhysicalCTEConsumeNode(int cteId, ColumnRefSet output) {
        // The empty children list makes this a leaf, so there is no child to replace.
        super(NodeType.PHYSICAL_CTE_CONSUME, output, ImmutableList.of());
        this.cteId = cteId;
    }

    public int getCteId() {
        return cteId;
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
        return visitor.visitPhysicalCTEConsume(this, context);
    }
}
