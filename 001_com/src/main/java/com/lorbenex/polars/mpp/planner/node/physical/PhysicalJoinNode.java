/*
 * Shared state for physical join nodes: the join hint, the join type, the equality join clauses
 * and an optional residual non-equality predicate. Subclasses add no fields; they choose the node
 * type and the visitor entry. The nested Builder holds the same four values, and the constructor
 * reads them from it. withNode0 loads them back from an existing node, so a subclass can copy a
 * join and change only part of it.
 */
package com.lorbenex.polars.mpp.planner.node.physical;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.mpp.planner.node.NodeType;
import com.lorbenex.polars.mpp.planner.node.join.EqualJoinClause;
import com.lorbenex.polars.mpp.planner.node.join.JoinHint;
import com.lorbenex.polars.mpp.planner.node.join.JoinType;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;
import java.util.Optional;

/**
 * 物理表join节点，等值连接、不等值连接都走它
 * 从可读性考虑还是需要区分几个物理节点的
 */
public abstract class PhysicalJoinNode extends PhysicalNode {

    protected final JoinHint joinHint;

    protected final JoinType joinType;

    protected final List<EqualJoinClause> eqOnPredicate;

    protected final Optional<RowExpression> nonEqOnPredicate;

    protected PhysicalJoinNode(NodeType nodeType, Builder builder) {
        super(nodeType, builder);
        this.joinHint = builder.joinHint;
        this.joinType = builder.joinType;
        this.eqOnPredicate = builder.eqOnPredicate;
        // A null predicate in the builder becomes Optional.empty(), so the getter never hands out
        // null.
        this.nonEqOnPredicate = Optional.ofNullable(builder.nonEqOnPredicate);
    }

    public JoinHint getJoinHint() {
        return joinHint;
    }

    public JoinType getJoinType() {
        return joinType;
    }

    public List<EqualJoinClause> getEqOnPredicate() {
        return eqOnPredicate;
    }

    public Optional<RowExpression> getNonEqOnPredicate() {
        return nonEqOnPredicate;
    }

    public abstract static class Builder<O extends PhysicalJoinNode, B extends Builder> extends PhysicalNode.Builder<O, B> {
        /**
         * Unless set, a join uses the LOCAL hint, no equality clauses and no residual predicate.
         * joinType has no default and stays null until it is set.
         */
        private JoinHint joinHint = JoinHint.LOCAL;
        private JoinType joinType;
        private List<EqualJoinClause> eqOnPredicate = ImmutableList.of();
        private RowExpression nonEqOnPredicate = null;

        public B setJoinHint(JoinHint joinHint) {
            this.joinHint = joinHint;
            return (B) this;
        }

        public B setJoinType(JoinType joinType) {
            this.joinType = joinType;
            return (B) this;
        }

        public B setEqOnPredicate(List<EqualJoinClause> eqOnPredicate) {
            this.eqOnPredicate = ImmutableList.copyOf(eqOnPredicate);
            return (B) this;
        }

        public B setNonEqOnPredicate(RowExpression nonEqOnPredicate) {
            this.nonEqOnPredicate = nonEqOnPredicate;
            return (B) this;
        }

        @Override
        protected void withNode0(O node) {
            this.joinHint = node.joinHint;
            this.joinType = node.joinType;
            this.eqOnPredicate = node.eqOnPredicate;
            // The Optional is unwrapped back to null so that the constructor's Optional.ofNullable
            // rebuilds the same value on the next build.
            this.nonEqOnPredicate = node.nonEqOnPredicate.orElse(null);
        }
    }
}
