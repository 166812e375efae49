/*
 * Wraps a single child plan under a CTE id with a given output column set. Visitors dispatch
 * through visitPhysicalCTEProduce, and because independentNode and replaceChildren throw
 * UnsupportedOperationException, the wrapped child cannot be swapped after construction.
 */
package com.lorbenex.polars.mpp.planner.node.physical;

import com.lorbenex.polars.mpp.planner.base.ColumnRefSet;
import com.lorbenex.polars.mpp.planner.node.BasicNode;
import com.lorbenex.polars.mpp.planner.node.BasicNodeVisitor;
import com.lorbenex.polars.mpp.planner.node.NodeType;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;

public class PhysicalCTEProduceNode extends PhysicalNode {
    /**
     * Stored as given, with no range check.
     */
    private final int cteId;

    public PhysicalCTEProduceNode(int cteId, ColumnRefSet output, BasicNode node) {
        // The given node becomes the sole child, at index 0.
        super(NodeType.PHYSICAL_CTE_PRODUCE, output, ImmutableList.of(node));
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
        return visitor.visitPhysicalCTEProduce(this, context);
    }
}
