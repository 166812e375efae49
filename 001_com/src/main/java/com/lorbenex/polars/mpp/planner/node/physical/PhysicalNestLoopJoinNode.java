/*
 * Physical nested-loop join node, built only through its Builder with the join fields from
 * PhysicalJoinNode. Replacing children requires exactly two and copies every other field from this
 * node, while asking for an independent copy throws.
 */
package com.lorbenex.polars.mpp.planner.node.physical;

import com.lorbenex.polars.mpp.planner.node.BasicNode;
import com.lorbenex.polars.mpp.planner.node.BasicNodeVisitor;
import com.lorbenex.polars.mpp.planner.node.NodeType;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.List;
import java.util.Objects;

public class PhysicalNestLoopJoinNode extends PhysicalJoinNode {

    private PhysicalNestLoopJoinNode(Builder builder) {
        super(NodeType.PHYSICAL_NEST_LOOP_JOIN, builder);
    }

    @Override
    public BasicNode independentNode() {
        throw new UnsupportedOperationException();
    }

    @Override
    public BasicNode replaceChildren(List<BasicNode> children) {
        Preconditions.checkState(children.size() == 2);
        // withNode fills the builder from this node first, so setChildren is the only change; the
        // result is built as not independent.
        return builder().withNode(this).unIndependent().setChildren(children).build();
    }

    @Override
    public <R, C> R accept(BasicNodeVisitor<R, C> visitor, C context) {
        return visitor.visitPhysicalNestLoopJoin(this, context);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!super.equals(o)) return false;
        PhysicalNestLoopJoinNode that = (PhysicalNestLoopJoinNode) o;
        // Equality needs the same runtime class and the same base fields, then the same join type
        // and both predicates. hashCode hashes these same fields, so equal nodes share a hash.
        return joinType == that.joinType && Objects.equals(eqOnPredicate, that.eqOnPredicate)
                && Objects.equals(nonEqOnPredicate, that.nonEqOnPredicate);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), joinType, eqOnPredicate, nonEqOnPredicate);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder extends PhysicalJoinNode.Builder<PhysicalNestLoopJoinNode, Builder> {
        @Override
        public PhysicalNestLoopJoinNode build() {
            return new PhysicalNestLoopJoinNode(this);
        }
    }
}
