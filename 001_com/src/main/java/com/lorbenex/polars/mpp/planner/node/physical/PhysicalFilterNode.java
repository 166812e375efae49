/*
 * A filter step in the physical plan over one source, driven by a RowExpression predicate held in
 * a field inherited from the base class rather than declared here. replaceChildren checks for
 * exactly one child and rebuilds with the same predicate and output. independentNode goes through
 * the Builder, whose withNode0 copies nothing because this class has no fields of its own.
 */
package com.lorbenex.polars.mpp.planner.node.physical;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.mpp.planner.base.ColumnRefSet;
import com.lorbenex.polars.mpp.planner.node.BasicNode;
import com.lorbenex.polars.mpp.planner.node.BasicNodeVisitor;
import com.lorbenex.polars.mpp.planner.node.NodeType;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;

public class PhysicalFilterNode extends PhysicalNode {
    public PhysicalFilterNode(RowExpression predicate, ColumnRefSet output, BasicNode source) {
        super(NodeType.PHYSICAL_FILTER, output, ImmutableList.of(source));
        // predicate is an inherited field, set here after the base constructor has run.
        this.predicate = predicate;
    }

    private PhysicalFilterNode(PhysicalFilterNode.Builder builder) {
        super(NodeType.PHYSICAL_FILTER, builder);
    }

    @Override
    public BasicNode independentNode() {
        return builder().withNode(this).independent().build();
    }

    @Override
    public BasicNode replaceChildren(List<BasicNode> children) {
        // Fails unless exactly one child is given; the predicate and output then carry over to the
        // new node.
        Preconditions.checkState(children.size() == 1);
        return new PhysicalFilterNode(predicate, output, children.get(0));
    }

    @Override
    public <R, C> R accept(BasicNodeVisitor<R, C> visitor, C context) {
        return visitor.visitPhysicalFilter(this, context);
    }

    public static PhysicalFilterNode.Builder builder() {
        return new PhysicalFilterNode.Builder();
    }

    public static class Builder extends PhysicalNode.Builder<PhysicalFilterNode, PhysicalFilterNode.Builder> {
        @Override
        protected void withNode0(PhysicalFilterNode node) {

        }

        @Override
        public PhysicalFilterNode build() {
            return new PhysicalFilterNode(this);
        }
    }
}
