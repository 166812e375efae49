/*
 * Physical limit node that keeps an offset next to the limit held by its base class, and always
 * requests a gather distribution derived from that limit. It can be made directly from offset,
 * limit, output and one source, or through the Builder, whose build step recomputes the
 * distribution from the builder's current limit. Child replacement goes through the public
 * constructor, so the distribution is rebuilt from the stored limit there as well.
 */
package com.lorbenex.polars.mpp.planner.node.physical;

import com.lorbenex.polars.mpp.planner.base.ColumnRefSet;
import com.lorbenex.polars.mpp.planner.base.GatherDistributionSpec;
import com.lorbenex.polars.mpp.planner.node.BasicNode;
import com.lorbenex.polars.mpp.planner.node.BasicNodeVisitor;
import com.lorbenex.polars.mpp.planner.node.NodeType;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;

public class PhysicalLimitNode extends PhysicalNode {

    private final long offset;


    public PhysicalLimitNode(long offset, long limit, ColumnRefSet output, BasicNode source) {
        super(NodeType.PHYSICAL_LIMIT, GatherDistributionSpec.createGatherDistributionSpec(limit), output, ImmutableList.of(source));
        this.offset = offset;
        // The base constructor takes no limit, so it is assigned here. The distribution passed to
        // super is computed from the argument, not from the field.
        this.limit = limit;
    }

    private PhysicalLimitNode(Builder builder) {
        super(NodeType.PHYSICAL_LIMIT, builder);
        this.offset = builder.offset;
    }

    public long getOffset() {
        return offset;
    }

    @Override
    public BasicNode independentNode() {
        // After withNode fills the builder, build() recomputes the gather distribution from
        // whatever limit the builder then holds.
        return builder().withNode(this).independent().build();
    }

    @Override
    public BasicNode replaceChildren(List<BasicNode> children) {
        Preconditions.checkState(children.size() == 1);
        return new PhysicalLimitNode(offset, limit, output, children.get(0));
    }

    @Override
    public <R, C> R accept(BasicNodeVisitor<R, C> visitor, C context) {
        return visitor.visitPhysicalLimit(this, context);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!super.equals(o)) return false;
        PhysicalLimitNode that = (PhysicalLimitNode) o;
        return offset == that.offset;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), offset);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder extends PhysicalNode.Builder<PhysicalLimitNode, PhysicalLimitNode.Builder> {
        private long offset;

        public Builder setOffset(long offset) {
            this.offset = offset;
            return this;
        }


        @Override
        protected void withNode0(PhysicalLimitNode node) {
            this.offset = node.offset;
        }

        // Limit需要Gather分布
        @Override
        public PhysicalLimitNode build() {
            // Any distribution given through setDistributionSpec is overwritten here, so a limit
            // node cannot be built with a different distribution.
            this.distributionSpec = GatherDistributionSpec.createGatherDistributionSpec(limit);
            return new PhysicalLimitNode(this);
        }
    }
}
