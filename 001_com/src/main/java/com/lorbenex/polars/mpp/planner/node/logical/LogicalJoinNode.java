/*
 * Represents a two-input join in the logical plan. The left and right inputs are the base node's
 * two children, and the hint, join type, equality clauses and optional non-equality predicate sit
 * in final fields. Nodes come from the public constructor, which uses JoinHint.NONE, or from
 * Builder, which can also seed itself from an existing node. Rewrites make new nodes rather than
 * changing this one: replaceChildren swaps the inputs and keeps every join field. equals and
 * hashCode combine the base comparison with the four join fields.
 */
package com.lorbenex.polars.mpp.planner.node.logical;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.mpp.planner.base.ColumnRefSet;
import com.lorbenex.polars.mpp.planner.node.BasicNode;
import com.lorbenex.polars.mpp.planner.node.BasicNodeVisitor;
import com.lorbenex.polars.mpp.planner.node.NodeType;
import com.lorbenex.polars.mpp.planner.node.join.EqualJoinClause;
import com.lorbenex.polars.mpp.planner.node.join.JoinHint;
import com.lorbenex.polars.mpp.planner.node.join.JoinType;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.Nullable;

public class LogicalJoinNode extends LogicalNode {
    // join算子支持hint，但目前没有支持，默认为NONE
    private final JoinHint joinHint;
    // 表达join的类型
    private final JoinType joinType;
    // join中时equal类型的列表
    private final List<EqualJoinClause> eqOnPredicate;
    // join中时非equal类型的表达式
    private final Optional<RowExpression> nonEqOnPredicate;

    /**
     * Delegates with JoinHint.NONE, so a different hint can only be set through Builder.
     */
    public LogicalJoinNode(JoinType joinType,
                           List<EqualJoinClause> eqOnPredicate,
                           @Nullable RowExpression nonEqOnPredicate,
                           ColumnRefSet output,
                           BasicNode left,
                           BasicNode right) {
        this(JoinHint.NONE, joinType, eqOnPredicate, nonEqOnPredicate, output, left, right);
    }

    private LogicalJoinNode(JoinHint joinHint,
                            JoinType joinType,
                            List<EqualJoinClause> eqOnPredicate,
                            @Nullable RowExpression nonEqOnPredicate,
                            ColumnRefSet output,
                            BasicNode left,
                            BasicNode right) {
        super(NodeType.LOGICAL_JOIN, output, ImmutableList.of(left, right));
        this.joinHint = joinHint;
        this.joinType = joinType;
        this.eqOnPredicate = eqOnPredicate;
        // A null predicate becomes Optional.empty(); for example, a pure equi-join on a single key
        // has one EqualJoinClause and an empty non-equality part.
        this.nonEqOnPredicate = Optional.ofNullable(nonEqOnPredicate);
    }

    private LogicalJoinNode(Builder builder) {
        super(NodeType.LOGICAL_JOIN, builder);
        this.joinHint = builder.joinHint;
        this.joinType = builder.joinType;
        this.eqOnPredicate = builder.eqOnPredicate;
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

    /**
     * Index 0 is the left input because both the constructor and replaceChildren put left first in
     * the two-element child list.
     */
    public BasicNode getLeft() {
        return children.get(0);
    }

    public BasicNode getRight() {
        return children.get(1);
    }

    @Override
    public BasicNode independentNode() {
        return builder().withNode(this).independent().build();
    }

    @Override
    public BasicNode replaceChildren(List<BasicNode> children) {
        // A join needs exactly two inputs; any other count fails the state check before a node is
        // built.
        Preconditions.checkState(children.size() == 2);
        // Uses the private constructor so the existing hint is kept. orElse(null) unwraps the
        // Optional and the constructor wraps it again, so an empty predicate stays empty and the
        // rebuilt node still compares equal on that field.
        return new LogicalJoinNode(
            joinHint,
            joinType,
            eqOnPredicate,
            nonEqOnPredicate.orElse(null),
            output,
            children.get(0),
            children.get(1)
        );
    }

    @Override
    public <R, C> R accept(BasicNodeVisitor<R, C> visitor, C context) {
        return visitor.visitLogicalJoin(this, context);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!super.equals(o)) {
            return false;
        }
        // The cast is reached only after super.equals has returned true.
        LogicalJoinNode that = (LogicalJoinNode) o;
        return joinHint == that.joinHint &&
            joinType == that.joinType &&
            Objects.equals(eqOnPredicate, that.eqOnPredicate) &&
            Objects.equals(nonEqOnPredicate, that.nonEqOnPredicate);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), joinHint, joinType, eqOnPredicate, nonEqOnPredicate);
    }

    public static Builder builder(){
        return new Builder();
    }

    public static class Builder extends BasicNode.Builder<LogicalJoinNode, Builder> {
        /**
         * These defaults match the public constructor: no hint, no equality clauses and no
         * non-equality predicate. joinType has no default and stays null unless it is set.
         */
        private JoinHint joinHint = JoinHint.NONE;
        private JoinType joinType;
        private List<EqualJoinClause> eqOnPredicate = ImmutableList.of();
        private RowExpression nonEqOnPredicate = null;

        public Builder setJoinHint(JoinHint joinHint) {
            this.joinHint = joinHint;
            return this;
        }

        public Builder setJoinType(JoinType joinType) {
            this.joinType = joinType;
            return this;
        }

        public Builder setEqOnPredicate(List<EqualJoinClause> eqOnPredicate) {
            this.eqOnPredicate = eqOnPredicate;
            return this;
        }

        public Builder setNonEqOnPredicate(RowExpression nonEqOnPredicate) {
            this.nonEqOnPredicate = nonEqOnPredicate;
            return this;
        }


        @Override
        protected void withNode0(LogicalJoinNode node) {
            this.joinHint = node.joinHint;
            this.joinType = node.joinType;
            this.eqOnPredicate = node.eqOnPredicate;
            this.nonEqOnPredicate = node.nonEqOnPredicate.orElse(null);
        }

        @Override
        public LogicalJoinNode build() {
            return new LogicalJoinNode(this);
        }
    }
}
