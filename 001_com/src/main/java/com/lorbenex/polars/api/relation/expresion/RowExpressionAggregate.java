/*
 * Wraps one aggregate function applied to a single scalar argument, together with a flag for
 * whether nulls are ignored, and turns it into an AggregateCall under an alias the caller
 * supplies. Only the two-argument visitor can visit it; the one-argument accept always throws.
 */
package com.lorbenex.polars.api.relation.expresion;

import com.lorbenex.polars.api.relation.RelationKind;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.Objects;

public class RowExpressionAggregate extends RowExpression {

    private final AggregateFunction aggregate;
    protected final RowExpression child;
    private final boolean ignoreNulls;

    /**
     * The public constructor always ignores nulls; only code in this package can choose otherwise
     * through the second constructor.
     */
    public RowExpressionAggregate(AggregateFunction aggregate, RowExpression child) {
        this.aggregate = aggregate;
        this.child = child;
        this.ignoreNulls = true;
        // Rejects nested aggregates and any other non-scalar child. A null child throws
        // NullPointerException before the check runs.
        Preconditions.checkArgument(child.isScalar(), "error expression: " + child);
    }

    RowExpressionAggregate(AggregateFunction aggregate, RowExpression child, boolean ignoreNulls) {
        this.aggregate = aggregate;
        this.child = child;
        this.ignoreNulls = ignoreNulls;
        Preconditions.checkArgument(child.isScalar(), "error expression: " + child);
    }

    public AggregateCall toAggregateCall(String alias) {
        // The period is fixed at NONE. The null handling is attached afterwards through
        // withIgnoreNulls, so the call keeps the flag this expression was built with.
        return AggregateCall.createCommon(alias, aggregate, child, AggregatePeriod.NONE).withIgnoreNulls(ignoreNulls);
    }

    @Override
    public <R> R accept(ExpressionVisitor<R> visitor) {
        throw new UnsupportedOperationException(this.getClass().getName());
    }

    @Override
    public <R, C> R accept(ExpressionBiVisitor<R, C> visitor, C context) {
        return visitor.visitAggregate(this, context);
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
        RowExpressionAggregate that = (RowExpressionAggregate) o;
        // ignoreNulls takes part in equality and in hashCode, so the same function over the same
        // child with different null handling counts as two different expressions in sets and maps.
        return Objects.equals(aggregate, that.aggregate) && Objects.equals(child, that.child) && ignoreNulls == that.ignoreNulls;
    }

    @Override
    public int hashCode() {
        return Objects.hash(aggregate, child, ignoreNulls);
    }

    @Override
    public String toString() {
        // Builds the text itself and never reads digest. Example: with ignoreNulls false and child
        // x it prints the kind name, then (x(not ignore null)).
        return aggregate.kind.getName() + "(" + child.toString() + (ignoreNulls ? ")" : "(not ignore null))");
    }
}
