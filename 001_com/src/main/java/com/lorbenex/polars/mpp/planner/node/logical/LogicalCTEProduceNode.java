/*
 * Logical node that carries a CTE id over one source child and the given output set; only accept
 * is supported, and it dispatches to visitLogicalCTEProduce.
 */
package com.lorbenex.polars.mpp.planner.node.logical;

import com.lorbenex.polars.mpp.planner.base.ColumnRefSet;
import com.lorbenex.polars.mpp.planner.node.BasicNode;
import com.lorbenex.polars.mpp.planner.node.BasicNodeVisitor;
import com.lorbenex.polars.mpp.planner.node.NodeType;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;

public class LogicalCTEProduceNode extends LogicalNode {
    private final int cteId;

    public LogicalCTEProduceNode(int cteId, ColumnRefSet output, BasicNode source) {
        super(NodeType.LOGICAL_CTE_PRODUCE, output, ImmutableList.of(source));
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
     * Unlike the anchor node, this one cannot take new children at all: any call throws, including
     * one with a single child.
     */
    @Override
    public BasicNode replaceChildren(List<BasicNode> children) {
        throw new UnsupportedOperationException();
    }

    @Override
    public <R, C> R accept(BasicNodeVisitor<R, C> visitor, C context) {
        return visitor.visitLogicalCTEProduce(this, context);
    }
}
