/*
 * Logical node that ties a CTE, identified by cteId, to two children, left and right, and records
 * a consumeNum count. Its children can be replaced, but independentNode is unsupported and throws.
 */
package com.lorbenex.polars.mpp.planner.node.logical;

import com.lorbenex.polars.mpp.planner.base.ColumnRefSet;
import com.lorbenex.polars.mpp.planner.node.BasicNode;
import com.lorbenex.polars.mpp.planner.node.BasicNodeVisitor;
import com.lorbenex.polars.mpp.planner.node.NodeType;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;

public class LogicalCTEAnchorNode extends LogicalNode {
    /**
     * cteId and consumeNum are only stored and exposed here; nothing in this class reads them.
     */
    private final int cteId;
    private final int consumeNum;

    public LogicalCTEAnchorNode(int cteId, int consumeNum, ColumnRefSet output, BasicNode left, BasicNode right) {
        super(NodeType.LOGICAL_CTE_ANCHOR, output, ImmutableList.of(left, right));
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

    /**
     * Requires exactly two children and keeps their order, so children.get(0) becomes left and
     * children.get(1) becomes right.
     */
    @Override
    public BasicNode replaceChildren(List<BasicNode> children) {
        Preconditions.checkState(children.size() == 2);
        return new LogicalCTEAnchorNode(cteId, consumeNum, output, children.get(0), children.get(1));
    }

    @Override
    public <R, C> R accept(BasicNodeVisitor<R, C> visitor, C context) {
        return visitor.visitLogicalCTEAnchor(this, context);
    }
}
