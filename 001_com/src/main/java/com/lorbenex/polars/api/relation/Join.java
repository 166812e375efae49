/*
 * Describes a join of two inputs under one condition, a JoinRelType and an N2NJoin setting. Its
 * output columns are the left input's names followed by the right's, built once in the
 * constructor, which rejects the node if any name appears twice. getInputs returns both sides in
 * left-right order, and replaceInput expects exactly two new inputs in that same order. Equality
 * and hashing cover both inputs, the condition, the join type, the N2NJoin value and the columns,
 * without the superclass.
 */
package com.lorbenex.polars.api.relation;

import com.lorbenex.polars.api.WriterContext;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.lorbenex.polars.api.relation.tools.RelationWriter;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;

/**
 * Join of two relations.
 *
 */
public class Join extends AbstractRelationNode {

    private final RelationNode left;

    private final RelationNode right;

    private final RowExpression condition;

    private final JoinRelType joinType;

    private final List<String> colNames;

    N2NJoin N2NAllow;

    Join(
            RelationNode left, RelationNode right, N2NJoin N2NAllow,
            RowExpression condition, JoinRelType joinType) {
        this.left = left;
        this.right = right;
        ImmutableList.Builder<String> builder = ImmutableList.builder();
        builder.addAll(left.getColNames());
        builder.addAll(right.getColNames());
        this.colNames = builder.build();
        // Duplicate names fail the argument check: left [id, name] and right [id, dept] combine
        // into four entries but only three distinct names, so construction fails.
        Preconditions.checkArgument(new HashSet<String>(colNames).size() == colNames.size(), "列名重复");
        // Condition and join type must be non-null, but N2NAllow is stored as given.
        this.condition =
                Objects.requireNonNull(condition);
        this.joinType = Objects.requireNonNull(joinType);
        this.N2NAllow = N2NAllow;
    }

    @Override
    public RelationNode replaceInput(List<RelationNode> newInput) {
        Preconditions.checkArgument(newInput.size() == 2);
        return new Join(newInput.get(0), newInput.get(1), N2NAllow, condition, joinType);
    }

    @Override
    public List<String> getColNames() {
        return this.colNames;
    }

    @Override
    public List<RelationNode> getInputs() {
        // Builds a new two-element list on each call, with left first.
        return ImmutableList.of(left, right);
    }

    public RelationNode getLeft() { return left; }

    public RelationNode getRight() {
        return right;
    }

    public RowExpression getCondition() {
        return condition;
    }

    public JoinRelType getJoinType() {
        return joinType;
    }

    public N2NJoin getN2NAllow() { return N2NAllow; }


    public RelationWriter explainTerms(RelationWriter pw, WriterContext context) {
        // Enum values are printed by their lowerName, so INNER appears as inner and ALLOW as
        // allow.
        return super.explainTerms(pw, context)
                .item("left", left)
                .item("right", right)
                .item("N2NAllow", N2NAllow.lowerName)
                .item("condition", condition)
                .item("joinType", joinType.lowerName);
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Join join = (Join) o;
        return Objects.equals(left, join.left) && Objects.equals(right, join.right) && Objects.equals(N2NAllow, join.N2NAllow) && Objects.equals(condition, join.condition) && joinType == join.joinType && Objects.equals(colNames, join.colNames);
    }

    @Override
    public int hashCode() {
        return Objects.hash(left, right, N2NAllow, condition, joinType, colNames);
    }


    @Override
    public <T, C> T accept(RelationVisitor<T, C> shuttle, C context) {
        return shuttle.visitJoin(this, context);
    }
}
