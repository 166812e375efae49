/*
 * Represents one join equality as a pair of column references plus a kind that selects plain
 * equality or IS NOT DISTINCT FROM. Static factories fix the kind, flip swaps the sides, and
 * equals, hashCode and toString all depend on which column sits on which side.
 */
package com.lorbenex.polars.mpp.planner.node.join;

import com.lorbenex.polars.formula.compiler.expression.ColumnRefExpression;

import java.util.Objects;

public class EqualJoinClause {
    private final ColumnRefExpression left;
    private final ColumnRefExpression right;
    private final JoinClauseKind joinClauseKind;

    /**
     * Both columns are null-checked here, but the kind is stored as given; the two factories below
     * always pass a constant kind.
     */
    public EqualJoinClause(ColumnRefExpression left, ColumnRefExpression right, JoinClauseKind joinClauseKind) {
        this.left = Objects.requireNonNull(left, "left is null");
        this.right = Objects.requireNonNull(right, "right is null");
        this.joinClauseKind = joinClauseKind;
    }

    public static EqualJoinClause createEqual(ColumnRefExpression left, ColumnRefExpression right) {
        return new EqualJoinClause(left, right, JoinClauseKind.EQUAL);
    }

    public static EqualJoinClause createIsNotDistinctFrom(ColumnRefExpression left, ColumnRefExpression right){
        return new EqualJoinClause(left, right, JoinClauseKind.IS_NOT_DISTINCT_FROM);
    }

    public ColumnRefExpression getLeft() {
        return left;
    }

    public ColumnRefExpression getRight() {
        return right;
    }


    public JoinClauseKind getJoinClauseKind() {
        return joinClauseKind;
    }

    /**
     * Swaps the sides and keeps the kind, so "a = b" becomes "b = a"; the two clauses are not
     * equal to each other unless both columns are equal.
     */
    public EqualJoinClause flip(){
        return new EqualJoinClause(right, left, joinClauseKind);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        EqualJoinClause that = (EqualJoinClause) o;
        return Objects.equals(left, that.left)
                && Objects.equals(right, that.right)
                && joinClauseKind == that.joinClauseKind;
    }

    @Override
    public int hashCode() {
        return Objects.hash(left, right, joinClauseKind);
    }

    /**
     * Renders "a := b" for IS_NOT_DISTINCT_FROM and "a = b" for any other kind.
     */
    @Override
    public String toString() {
        return String.format("%s %s %s", left, joinClauseKind == JoinClauseKind.IS_NOT_DISTINCT_FROM ? ":=" : "=", right);
    }


}
