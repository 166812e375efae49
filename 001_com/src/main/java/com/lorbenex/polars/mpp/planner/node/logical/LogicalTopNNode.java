/*
 * Describes an ordered top-N step over one input, holding the OrderSpec that drives the ordering,
 * a row offset, a SortPhase and a split flag. The public constructor fixes the offset at 0 and the
 * split flag at false. Any other value for either must come through Builder, whose defaults are
 * offset 0, phase FINAL and no split. Equality and hashing add all four fields to the base
 * comparison.
 */
package com.lorbenex.polars.mpp.planner.node.logical;

import com.lorbenex.polars.mpp.planner.base.ColumnRefSet;
import com.lorbenex.polars.mpp.planner.node.BasicNode;
import com.lorbenex.polars.mpp.planner.node.BasicNodeVisitor;
import com.lorbenex.polars.mpp.planner.node.NodeType;
import com.lorbenex.polars.mpp.planner.node.order.OrderSpec;
import com.lorbenex.polars.mpp.planner.node.order.SortPhase;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;

public class LogicalTopNNode extends LogicalNode {

    // 排序的OrderSpec
    private final OrderSpec spec;
    private final long offset;
    // 排序的阶段，默认是FINAL
    private final SortPhase sortPhase;

    private final boolean isSplit;

    /**
     * Takes only the order spec, phase, output and input; the offset and split flag get fixed
     * values.
     */
    public LogicalTopNNode(OrderSpec spec, SortPhase sortPhase, ColumnRefSet output, BasicNode source) {
        super(NodeType.LOGICAL_TOPN, output, ImmutableList.of(source));
        this.spec = spec;
        this.sortPhase = sortPhase;
        this.offset = 0;
        this.isSplit = false;
    }

    private LogicalTopNNode(Builder builder) {
        super(NodeType.LOGICAL_TOPN, builder);
        this.spec = builder.spec;
        this.offset = builder.offset;
        this.sortPhase = builder.sortPhase;
        this.isSplit = builder.isSplit;
    }

    public OrderSpec getSpec() {
        return spec;
    }

    public long getOffset() {
        return offset;
    }

    public SortPhase getSortPhase() {
        return sortPhase;
    }

    public boolean isSplit() {
        return isSplit;
    }

    @Override
    public BasicNode independentNode() {
        return builder().withNode(this).independent().build();
    }

    @Override
    public BasicNode replaceChildren(List<BasicNode> children) {
        // Throws UnsupportedOperationException for any list, so a top-N over a different input
        // cannot be made by replacing children.
        throw new UnsupportedOperationException();
    }

    @Override
    public <R, C> R accept(BasicNodeVisitor<R, C> visitor, C context) {
        return visitor.visitLogicalTopN(this, context);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!super.equals(o)) {
            return false;
        }
        LogicalTopNNode that = (LogicalTopNNode) o;
        // Order spec, offset, split flag and sort phase are compared on top of super.equals.
        return offset == that.offset &&
            isSplit == that.isSplit &&
            Objects.equals(spec, that.spec) &&
            Objects.equals(sortPhase, that.sortPhase);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so nodes that are equal here also hash
        // alike, provided the base hashes agree.
        return Objects.hash(super.hashCode(), spec, sortPhase, offset, isSplit);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder extends BasicNode.Builder<LogicalTopNNode, Builder> {

        private OrderSpec spec;
        private long offset = 0;
        /**
         * FINAL applies whenever the builder is given no phase; the public constructor always
         * takes the phase explicitly.
         */
        private SortPhase sortPhase = SortPhase.FINAL;
        private boolean isSplit = false;

        public Builder setSpec(OrderSpec spec) {
            this.spec = spec;
            return this;
        }

        public Builder setOffset(long offset) {
            this.offset = offset;
            return this;
        }

        public Builder setSortPhase(SortPhase sortPhase) {
            this.sortPhase = sortPhase;
            return this;
        }

        public Builder setSplit(boolean split) {
            isSplit = split;
            return this;
        }

        @Override
        protected void withNode0(LogicalTopNNode node) {
            this.spec = node.spec;
            this.offset = node.offset;
            this.sortPhase = node.sortPhase;
            this.isSplit = node.isSplit;
        }

        @Override
        public LogicalTopNNode build() {
            return new LogicalTopNNode(this);
        }
    }
}
