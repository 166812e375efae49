/*
 * Wraps a relation subquery as a row expression in one of three forms: a scalar subquery, an IN
 * test or a NOT IN test. The static factories check the query's column count against the expected
 * width and pick the RelationKind that getKind then reports. For IN and NOT IN, operands are the
 * left-hand expressions matched position by position to the query's columns, and nullEqual carries
 * per-position flags. Visitors reach it through visitSubQuery.
 */
package com.lorbenex.polars.api.relation.expresion;

import com.lorbenex.polars.api.relation.RelationKind;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class RowExpressionSubQuery extends RowExpression {
    private final RelationKind kind;
    private final RelationNode query;
    private final List<RowExpression> operands;
    /**
     * Held as passed in and null for scalar subqueries; the factories do not check its length
     * against the operands.
     */
    private final boolean[] nullEqual;

    private RowExpressionSubQuery(RelationKind kind, RelationNode query, List<RowExpression> operands, boolean[] nullEqual) {
        this.kind = kind;
        this.query = query;
        this.operands = operands;
        this.nullEqual = nullEqual;
    }

    public static RowExpressionSubQuery scalar(RelationNode query) {
        // A scalar subquery must yield exactly one column, so a query with two columns fails here.
        Preconditions.checkArgument(query.getColNames().size() == 1, "error col size:" + query.getColNames().size());
        return new RowExpressionSubQuery(RelationKind.SCALAR_SUB_QUERY, query, ImmutableList.of(), null);
    }

    public static RowExpressionSubQuery in(RelationNode query,
                                           List<RowExpression> operands,
                                           boolean[] nullEqual) {
        // Each operand pairs with one query column, so two operands need a two-column query.
        Preconditions.checkArgument(query.getColNames().size() == operands.size(),
                "unequal col size, query:" + query.getColNames().size() + ", operands:" + operands.size());
        return new RowExpressionSubQuery(RelationKind.IN_SUB_QUERY, query, operands, nullEqual);
    }

    public static RowExpressionSubQuery notIn(RelationNode query,
                                              List<RowExpression> operands,
                                              boolean[] nullEqual) {
        Preconditions.checkArgument(query.getColNames().size() == operands.size(),
                "unequal col size, query:" + query.getColNames().size() + ", operands:" + operands.size());
        return new RowExpressionSubQuery(RelationKind.NOT_IN_SUB_QUERY, query, operands, nullEqual);
    }

    @Override
    public RelationKind getKind() {
        return kind;
    }

    public RelationNode getQuery() {
        return query;
    }

    public ImmutableList<RowExpression> getOperands() {
        // Builds a new ImmutableList from the stored operands on each call.
        return ImmutableList.copyOf(operands);
    }

    public boolean[] getNullEqual() {
        return nullEqual;
    }

    @Override
    public boolean isScalar() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isWindowBI() {
        throw new UnsupportedOperationException();
    }

    /**
     * Of the kind checks, only this one answers; the scalar, window BI and aggregate checks throw
     * UnsupportedOperationException.
     */
    @Override
    public boolean isWindow() {
        return false;
    }

    @Override
    public boolean isAggregate() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        RowExpressionSubQuery that = (RowExpressionSubQuery) obj;
        // The nullEqual arrays are compared by content through Arrays.equals, so two separately
        // built arrays holding the same flags match.
        return kind == that.kind &&
                Objects.equals(query, that.query) &&
                Objects.equals(operands, that.operands) &&
                Arrays.equals(nullEqual, that.nullEqual);
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public <R> R accept(ExpressionVisitor<R> visitor) {
        return visitor.visitSubQuery(this);
    }

    @Override
    public <R, C> R accept(ExpressionBiVisitor<R, C> visitor, C context) {
        return null;
    }
}
