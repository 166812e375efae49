/*
 * Models a distinct string-append aggregate whose values are ordered by a sort call. create
 * unpacks a sort call such as ASC_NULL_FIRST(x) into the aggregated child x and the sort function.
 * toAggregateCall then wraps the child in that same function again, so the resulting aggregate
 * call carries the ordering.
 */
package com.lorbenex.polars.api.relation.expresion;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.Objects;

public class RowExpressionAggregateStringDistinctAppendWithOrder extends RowExpressionAggregate {

    private final ScalarFunction order;

    /**
     * Only the four ascending or descending, null-first or null-last kinds are accepted; any other
     * kind fails checkArgument with the kind in the message, and a kind that is not a ScalarKind
     * fails at the cast before that.
     */
    public RowExpressionAggregateStringDistinctAppendWithOrder(RowExpression child, ScalarFunction order) {
        super(Operators.AGGREGATE_STRING_DISTINCT_APPEND, child);
        ScalarKind kind = (ScalarKind) order.getKind();
        Preconditions.checkArgument(kind == ScalarKind.ASC_NULL_FIRST ||
                kind == ScalarKind.ASC_NULL_LAST ||
                kind == ScalarKind.DESC_NULL_FIRST ||
                kind == ScalarKind.DESC_NULL_LAST, "error call type: " + kind);
        this.order = order;
    }

    public static RowExpressionAggregateStringDistinctAppendWithOrder create(RowExpression order) {
        // The argument must be a call with exactly one operand; that operand becomes the
        // aggregated child and the call's operator becomes the order.
        Preconditions.checkArgument(order instanceof RowExpressionCall);
        RowExpressionCall call = (RowExpressionCall) order;
        Preconditions.checkArgument(call.getOperands() != null && call.getOperands().size() == 1, "operand size is not 1");
        RowExpression child = call.getOperands().get(0);
        return new RowExpressionAggregateStringDistinctAppendWithOrder(child, call.getOperator());
    }

    @Override
    public AggregateCall toAggregateCall(String alias) {
        // Rebuilds order(child) as the single order expression, e.g. a DESC_NULL_LAST order with
        // child x gives DESC_NULL_LAST(x) on the aggregate call.
        return super.toAggregateCall(alias).withOrder(ImmutableList.of(new RowExpressionCall(order, ImmutableList.of(child))));
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && Objects.equals(order, ((RowExpressionAggregateStringDistinctAppendWithOrder) obj).order);
    }

    @Override
    public int hashCode() {
        return super.hashCode() ^ Objects.hash(order);
    }

    @Override
    public String toString() {
        return super.toString() + "(order by " + order.toString() + ")";
    }
}
