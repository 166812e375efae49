/*
 * Models a limit step over one input in the logical plan, carrying a Phase value and a row offset
 * beside the output columns kept by the base node. Instances come from the public constructor or
 * from Builder, which can copy the phase and offset of an existing node. replaceChildren swaps the
 * single input, and equals and hashCode add the phase and offset to the base comparison.
 */
package com.lorbenex.polars.mpp.planner.node.logical;

import com.lorbenex.polars.mpp.planner.base.ColumnRefSet;
import com.lorbenex.polars.mpp.planner.node.BasicNode;
import com.lorbenex.polars.mpp.planner.node.BasicNodeVisitor;
import com.lorbenex.polars.mpp.planner.node.NodeType;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;

public class LogicalLimitNode extends LogicalNode {

    public enum Phase {
        INIT,
        LOCAL,
        GLOBAL
    }

    private final Phase phase;
    private final long offset;

    public LogicalLimitNode(Phase phase, long offset, long limit, ColumnRefSet output, BasicNode source) {
        super(NodeType.LOGICAL_LIMIT, output, ImmutableList.of(source));
        this.phase = phase;
        this.offset = offset;
        this.limit = limit;
    }

    private LogicalLimitNode(Builder builder) {
        super(NodeType.LOGICAL_LIMIT, builder);
        this.phase = builder.phase;
        this.offset = builder.offset;
    }

    public long getOffset() {
        return offset;
    }

    @Override
    public BasicNode independentNode() {
        return builder().withNode(this).independent().build();
    }

    @Override
    public BasicNode replaceChildren(List<BasicNode> children) {
        // A limit needs exactly one input; a list of any other size fails the state check.
        Preconditions.checkState(children.size() == 1);
        return new LogicalLimitNode(phase, offset, limit, output, children.get(0));
    }

    @Override
    public <R, C> R accept(BasicNodeVisitor<R, C> visitor, C context) {
        return visitor.visitLogicalLimit(this, context);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!super.equals(o)) {
            return false;
        }
        // Reached only after super.equals has returned true, so the cast follows the base check.
        LogicalLimitNode that = (LogicalLimitNode) o;
        return phase == that.phase &&
            offset == that.offset;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), phase, offset);
    }

    public static Builder builder(){
        return new Builder();
    }

    public static class Builder extends BasicNode.Builder<LogicalLimitNode, Builder> {
        /**
         * Unset fields keep their Java defaults: phase is null and offset is 0.
         */
        private Phase phase;
        private long offset;

        public Builder setPhase(Phase phase) {
            this.phase = phase;
            return this;
        }

        public Builder setOffset(long offset) {
            this.offset = offset;
            return this;
        }

        @Override
        protected void withNode0(LogicalLimitNode node) {
            this.phase = node.phase;
            this.offset = node.offset;
        }

        @Override
        public LogicalLimitNode build() {
            return new LogicalLimitNode(this);
        }
    }
}
