/*
 * Wraps one aggregate function applied to several scalar arguments and turns it into an
 * AggregateCall under an alias the caller supplies. Only the two-argument visitor can visit it;
 * the one-argument accept always throws.
 */
package com.lorbenex.polars.api.relation.expresion;

import com.lorbenex.polars.api.relation.RelationKind;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.List;
import java.util.Objects;

public class RowExpressionAggregateMultiArg extends RowExpression {

    private final AggregateFunction aggregate;
    private final List<RowExpression> children;

    public RowExpressionAggregateMultiArg(AggregateFunction aggregate, List<RowExpression> children) {
        this.aggregate = aggregate;
        // Each argument must be scalar. An empty list passes the check, and a null list throws
        // NullPointerException at forEach.
        children.forEach(arg -> Preconditions.checkArgument(arg.isScalar(), "error arg: " + arg));
        // The list reference is stored as passed, so equals, hashCode and toString follow whatever
        // that list holds when they run.
        this.children = children;
    }

    public AggregateCall toAggregateCall(String alias) {
        // Unlike the single-argument form, no ignoreNulls setting is applied here, and the period
        // is fixed at NONE.
        return AggregateCall.createCommon(alias, aggregate, children, AggregatePeriod.NONE);
    }

    @Override
    public <R> R accept(ExpressionVisitor<R> visitor) {
        throw new UnsupportedOperationException(this.getClass().getName());
    }

    @Override
    public <R, C> R accept(ExpressionBiVisitor<R, C> visitor, C context) {
        return visitor.visitAggregateMultiArg(this, context);
    }

    @Override
    public RelationKind getKind() {
        return RelationKind.AGGREGATE;
    }

    @Override
    public boolean isScalar() {
        return false;
    }

    @Override
    public boolean isWindowBI() {
        return false;
    }

    @Override
    public boolean isWindow() {
        return false;
    }

    @Override
    public boolean isAggregate() {
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RowExpressionAggregateMultiArg that = (RowExpressionAggregateMultiArg) o;
        return Objects.equals(aggregate, that.aggregate) && Objects.equals(children, that.children);
    }

    @Override
    public int hashCode() {
        return Objects.hash(aggregate, children);
    }

    @Override
    public String toString() {
        // The argument list appears in its own List.toString form. For the usual list types,
        // arguments a and b print as the kind name followed by ([a, b]).
        return aggregate.kind.getName() + "(" + children.toString() + ")";
    }
}
