/*
 * Physical hash-join plan node that holds the join fields from PhysicalJoinNode and is built only
 * through its Builder. Replacing children copies every other field of this node into a fresh
 * builder, so the rewritten node differs only in its children. Asking for an independent copy
 * throws.
 */
package com.lorbenex.polars.mpp.planner.node.physical;

import com.lorbenex.polars.mpp.planner.node.BasicNode;
import com.lorbenex.polars.mpp.planner.node.BasicNodeVisitor;
import com.lorbenex.polars.mpp.planner.node.NodeType;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.List;
import java.util.Objects;

/**
 * 这是走两段式Hash实现的场景
 * 上层不走分布表查询的情况
 * 按块Apply的时候去进行Join？还是起两个TableScan, Join后续再算
 */
public class PhysicalHashJoinNode extends PhysicalJoinNode {
    private PhysicalHashJoinNode(Builder builder) {
        super(NodeType.PHYSICAL_HASH_JOIN, builder);
    }

    @Override
    public BasicNode independentNode() {
        throw new UnsupportedOperationException();
    }

    @Override
    public BasicNode replaceChildren(List<BasicNode> children) {
        Preconditions.checkState(children.size() == 2);
        // Exactly two children are required. withNode loads the specs and join fields from this
        // node before setChildren overrides the children, and the copy is built as not
        // independent.
        return builder().withNode(this).unIndependent().setChildren(children).build();
    }

    @Override
    public <R, C> R accept(BasicNodeVisitor<R, C> visitor, C context) {
        return visitor.visitPhysicalHashJoin(this, context);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!super.equals(o)) return false;
        // The cast cannot fail here, because PhysicalNode.equals has already returned false unless
        // both objects have the same runtime class.
        PhysicalHashJoinNode that = (PhysicalHashJoinNode) o;
        return joinHint == that.joinHint && joinType == that.joinType && Objects.equals(eqOnPredicate, that.eqOnPredicate)
                && Objects.equals(nonEqOnPredicate, that.nonEqOnPredicate);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), joinHint, joinType, eqOnPredicate, nonEqOnPredicate);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder extends PhysicalJoinNode.Builder<PhysicalHashJoinNode, Builder> {
        @Override
        public PhysicalHashJoinNode build() {
            return new PhysicalHashJoinNode(this);
        }
    }
}
