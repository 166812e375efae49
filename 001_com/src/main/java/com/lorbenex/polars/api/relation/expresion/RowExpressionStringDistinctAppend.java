/*
 * Represents a distinct string append window call over one scalar child, with an optional sort
 * order and an optional separator. The constructor checks the child through the parent and limits
 * order to the four ascending or descending null-placement kinds. After resolution, toWindowCall
 * packs child, order and separator into one operand list for a framed WindowCall. Equality and
 * hashing cover all four fields.
 */
package com.lorbenex.polars.api.relation.expresion;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RowExpressionStringDistinctAppend extends RowExpressionWindow {
    private final ScalarFunction order;
    private final String separator;

    RowExpressionStringDistinctAppend(Operator func, RowExpression child, ScalarFunction order, String separator) {
        super(func, child);
        // A null order skips this check and later adds no sort operand.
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


    @Override
    public RowExpressionWindow clone(RowExpression newChild) {
        return new RowExpressionStringDistinctAppend(func, newChild, order, separator);
    }

    @Override
    public WindowCall toWindowCall(String alias, WindowFrame frame) {
        // The child must already be an input reference, so resolveChild has to run before this
        // call.
        Preconditions.checkArgument(isResolved(), "error expression: " + child);
        List<RowExpression> operands = new ArrayList<>();
        operands.add(child);
        // Operands go in a fixed order: the child, then a no-argument call of the order function,
        // then a separator call wrapping the literal. With both order and separator absent, the
        // list holds only the child.
        if (order != null) {
            operands.add(new RowExpressionCall(order, ImmutableList.of()));
        }
        if (separator != null) {
            operands.add(new RowExpressionCall(Operators.createCustomScalarFunction("separator"),
                    ImmutableList.of(new RowExpressionLiteral(separator))));
        }
        return WindowCall.create(alias, func, operands, frame);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        RowExpressionStringDistinctAppend that = (RowExpressionStringDistinctAppend) obj;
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
        // The order name and the " sep=" text appear only when those fields are set.
        if (child == null) {
            return func.kind.getName() + "()";
        } else {
            return func.kind.getName() + "(" + child +
                    (order == null ? "" : " " + order.getName()) +
                    (separator == null ? "" : " sep=" + separator) +
                    ')';
        }
    }
}
