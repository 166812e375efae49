/*
 * Builds a window-BI distinct string append whose order is mandatory and which has no separator.
 * The create factory accepts a one-operand ordering call, keeping its single operand as the child
 * and its operator as the order. The constructor admits only the four null-placement sort kinds.
 * After the child is resolved, toWindowBICall passes the child as the sole argument and the order
 * applied to that child as the second list.
 */
package com.lorbenex.polars.api.relation.expresion;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.Objects;

public class RowExpressionWindowBIStringDistinctAppendWithOrder extends RowExpressionWindow {
    private final ScalarFunction order;

    private RowExpressionWindowBIStringDistinctAppendWithOrder(RowExpression child, ScalarFunction order) {
        super(Operators.WINDOW_BI_STRING_DISTINCT_APPEND, child);
        // order must not be null, since its kind is read at once.
        ScalarKind scalarKind = (ScalarKind) order.getKind();
        Preconditions.checkArgument(scalarKind == ScalarKind.ASC_NULL_FIRST ||
                scalarKind == ScalarKind.ASC_NULL_LAST ||
                scalarKind == ScalarKind.DESC_NULL_FIRST ||
                scalarKind == ScalarKind.DESC_NULL_LAST, "error call type: " + scalarKind);
        this.order = order;
    }

    public static RowExpressionWindowBIStringDistinctAppendWithOrder create(RowExpression order) {
        Preconditions.checkArgument(order instanceof RowExpressionCall);
        RowExpressionCall call = (RowExpressionCall) order;
        Preconditions.checkArgument(call.getOperands() != null && call.getOperands().size() == 1, "operand size is not 1");
        return new RowExpressionWindowBIStringDistinctAppendWithOrder(call.getOperands().get(0), call.getOperator());
    }

    @Override
    public RowExpressionWindow clone(RowExpression newChild) {
        // Clones keep the same order, so after resolveChild the order call is rebuilt over the new
        // reference.
        return new RowExpressionWindowBIStringDistinctAppendWithOrder(newChild, order);
    }

    @Override
    public WindowBICall toWindowBICall(String alias) {
        Preconditions.checkArgument(isResolved(), "error expression: " + child);
        // For child c and order o, the call gets arguments [c] and order list [o(c)].
        return new WindowBICall(alias, func, ImmutableList.of(child), ImmutableList.of(new RowExpressionCall(order, ImmutableList.of(child))));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        RowExpressionWindowBIStringDistinctAppendWithOrder that = (RowExpressionWindowBIStringDistinctAppendWithOrder) obj;
        return Objects.equals(func, that.func) &&
                Objects.equals(child, that.child) &&
                Objects.equals(order, that.order);
    }

    @Override
    public int hashCode() {
        return Objects.hash(func, child, order);
    }

    @Override
    public String toString() {
        return String.format("%s(%s,%s)", func.kind.getName(), child.toString(), order.toString());
    }
}
