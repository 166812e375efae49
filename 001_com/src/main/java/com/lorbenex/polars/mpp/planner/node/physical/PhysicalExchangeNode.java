/*
 * An exchange step in the physical plan over one source. It is described by a DistributionSpec
 * that is handed to the base class and read back through the inherited distributionSpec field.
 * Direct construction takes spec, output and source, and the Builder path is used only by
 * independentNode. replaceChildren requires exactly one child and rebuilds through the public
 * constructor with the same spec and output.
 */
package com.lorbenex.polars.mpp.planner.node.physical;

import com.lorbenex.polars.mpp.planner.base.ColumnRefSet;
import com.lorbenex.polars.mpp.planner.base.DistributionSpec;
import com.lorbenex.polars.mpp.planner.node.BasicNode;
import com.lorbenex.polars.mpp.planner.node.BasicNodeVisitor;
import com.lorbenex.polars.mpp.planner.node.NodeType;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;

public class PhysicalExchangeNode extends PhysicalNode {
    public PhysicalExchangeNode(DistributionSpec spec, ColumnRefSet output, BasicNode source) {
        super(NodeType.PHYSICAL_EXCHANGE, spec, output, ImmutableList.of(source));
    }

    private PhysicalExchangeNode(PhysicalExchangeNode.Builder builder) {
        super(NodeType.PHYSICAL_EXCHANGE, builder);
    }

    @Override
    public BasicNode independentNode() {
        return builder().withNode(this).independent().build();
    }

    @Override
    public BasicNode replaceChildren(List<BasicNode> children) {
        Preconditions.checkState(children.size() == 1);
        // Uses the constructor rather than the Builder, so only the spec, the output and the new
        // child carry over.
        return new PhysicalExchangeNode(distributionSpec, output, children.get(0));
    }

    @Override
    public <R, C> R accept(BasicNodeVisitor<R, C> visitor, C context) {
        return visitor.visitPhysicalExchange(this, context);
    }

    public static PhysicalExchangeNode.Builder builder() {
        return new PhysicalExchangeNode.Builder();
    }

    public static class Builder extends PhysicalNode.Builder<PhysicalExchangeNode, PhysicalExchangeNode.Builder> {
        /**
         * Left empty because the class declares no fields of its own.
         */
        @Override
        protected void withNode0(PhysicalExchangeNode node) {

        }

        @Override
        public PhysicalExchangeNode build() {
            return new PhysicalExchangeNode(this);
        }
    }
}
