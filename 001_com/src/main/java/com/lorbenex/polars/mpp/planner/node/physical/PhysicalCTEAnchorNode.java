/*
 * A physical plan node with two children, left and right, tagged with a CTE id and a consume
 * count, both stored as given without range checks. It has no builder, and independentNode and
 * replaceChildren throw UnsupportedOperationException, so its children are fixed once it is
 * constructed.
 */
package com.lorbenex.polars.mpp.planner.node.physical;

import com.lorbenex.polars.mpp.planner.base.ColumnRefSet;
import com.lorbenex.polars.mpp.planner.node.BasicNode;
import com.lorbenex.polars.mpp.planner.node.BasicNodeVisitor;
import com.lorbenex.polars.mpp.planner.node.NodeType;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;

public class PhysicalCTEAnchorNode extends PhysicalNode {
    private final int cteId;
    private final int consumeNum;

    public PhysicalCTEAnchorNode(int cteId, int consumeNum, ColumnRefSet output, BasicNode left, BasicNode right) {
        // Child order is fixed, with left at index 0 and right at index 1.
        super(NodeType.PHYSICAL_CTE_ANCHOR, output, ImmutableList.of(left, right));
        this.cteId = cteId;
        this.consumeNum = consumeNum;
    }

    public int getCteId() {
        return cteId;
    }

    public int getConsumeNum() {
        return consumeNum;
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
        return visitor.visitPhysicalCTEAnchor(this, context);
    }
}
