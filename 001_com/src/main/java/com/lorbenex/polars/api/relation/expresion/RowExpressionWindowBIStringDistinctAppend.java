/*
 * Builds a window-BI distinct string append on one child, with an optional order and an optional
 * separator. Two factories feed the private constructor: create takes the operand directly, while
 * createOrder takes a one-operand order call and splits it. In that split, the call's single
 * operand becomes the child and its operator becomes the order. Once resolved, toWindowBICall
 * places the child and separator in the argument list and rebuilds the order call over the child
 * as a second list.
 */
package com.lorbenex.polars.api.relation.expresion;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.Objects;

public class RowExpressionWindowBIStringDistinctAppend extends RowExpressionWindow {
    private final ScalarFunction order;
    private final String separator;

    private RowExpressionWindowBIStringDistinctAppend(RowExpression child, ScalarFunction order, String separator) {
        super(Operators.WINDOW_BI_STRING_DISTINCT_APPEND, child);
        // Only the four null-placement sort kinds are accepted; a null order skips the check.
        if (order != null) {
            ScalarKind scalarKind = (ScalarKind) order.getKind();
            Preconditions.checkArgument(scalarKind == ScalarKind.ASC_NULL_FIRST ||
                    scalarKind == ScalarKind.ASC_NULL_LAST ||
                    scalarKind == ScalarKind.DESC_NULL_FIRST ||
                    scalarKind == ScalarKind.DESC_NULL_LAST, "error call type: " + scalarKind);
        }
        this.order = order;
        this.separator = separator;
    }

    public static RowExpressionWindowBIStringDistinctAppend createOrder(RowExpression order, String separator) {
        Preconditions.checkArgument(order instanceof RowExpressionCall);
        RowExpressionCall call = (RowExpressionCall) order;
        // Exactly one operand is required, since that operand becomes the child of the append.
        Preconditions.checkArgument(call.getOperands() != null && call.getOperands().size() == 1, "operand size is not 1");
        return new RowExpressionWindowBIStringDistinctAppend(call.getOperands().get(0), call.getOperator(), separator);
    }


    public static RowExpressionWindowBIStringDistinctAppend create(RowExpression operand, String separator) {
        return new RowExpressionWindowBIStringDistinctAppend(operand, null, separator);
    }

    @Override
    public RowExpressionWindow clone(RowExpression newChild) {
        // Keeps order and separator, so resolution swaps only the child.
        return new RowExpressionWindowBIStringDistinctAppend(newChild, order, separator);
    }

    @Override
    public WindowBICall toWindowBICall(String alias) {
        Preconditions.checkArgument(isResolved(), "error expression: " + child);
        // With separator "," and an order o, the arguments are the child and the literal ",", and
        // the second list is o(child). With neither, the arguments hold just the child and the
        // second list is empty.
        return new WindowBICall(alias,
                func,
                separator == null ? ImmutableList.of(child) :
                        ImmutableList.of(child, new RowExpressionBuilder().makeLiteral(separator)),
                order == null ? ImmutableList.of() :
                        ImmutableList.of(new RowExpressionCall(order, ImmutableList.of(child))));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        RowExpressionWindowBIStringDistinctAppend that = (RowExpressionWindowBIStringDistinctAppend) obj;
        return Objects.equals(func, that.func) &&
                Objects.equals(child, that.child) &&
                Objects.equals(order, that.order) &&
                Objects.equals(separator, that.separator);
    }

    @Override
    public int hashCode() {
        return Objects.hash(func, child, order, separator);
    }

    @Override
    public String toString() {
        return String.format("%s(%s", func.kind.getName(), child.toString()) +
                (order == null ? "" : ", " + order) +
                (separator == null ? "" : ", sep=" + separator) +
                ')';
    }
}
