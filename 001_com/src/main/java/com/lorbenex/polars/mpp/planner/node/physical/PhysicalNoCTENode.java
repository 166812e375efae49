/*
 * Physical node with one source and a CTE id; the base constructor gives it an empty order spec
 * and an any distribution. Both independentNode and replaceChildren throw, so plan rewrites that
 * copy nodes or swap children cannot pass through it.
 */
package com.lorbenex.polars.mpp.planner.node.physical;

import com.lorbenex.polars.mpp.planner.base.ColumnRefSet;
import com.lorbenex.polars.mpp.planner.node.BasicNode;
import com.lorbenex.polars.mpp.planner.node.BasicNodeVisitor;
import com.lorbenex.polars.mpp.planner.node.NodeType;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;

/**
 * 下面节点不含任何CTE相关的
 */
public class PhysicalNoCTENode extends PhysicalNode {

    /**
     * Set at construction and only read back through getCteId.
     */
    private final int cteId;

    public PhysicalNoCTENode(int cteId, ColumnRefSet output, BasicNode source) {
        super(NodeType.PHYSICAL_NO_CTE, output, ImmutableList.of(source));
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
        return visitor.visitPhysicalNoCTE(this, context);
    }
}
