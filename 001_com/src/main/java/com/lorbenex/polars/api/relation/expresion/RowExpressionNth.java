/*
 * Window node for the WINDOW_BI_NTH function with a child, a position n and a distinct flag. It
 * overrides only the window BI conversion, passing child, n and distinct as three operands in that
 * order.
 */
package com.lorbenex.polars.api.relation.expresion;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;

public class RowExpressionNth extends RowExpressionWindow {

    private final int n;

    private final boolean distinct;


    RowExpressionNth(RowExpression child, int n) {
        this(child, n, false);
    }

    RowExpressionNth(RowExpression child, int n, boolean distinct) {
        super(Operators.WINDOW_BI_NTH, child);
        this.n = n;
        this.distinct = distinct;
    }

    @Override
    public RowExpressionWindow clone(RowExpression newChild) {
        return new RowExpressionNth(newChild, n, distinct);
    }

    @Override
    public WindowBICall toWindowBICall(String name) {
        // The child must be resolved before conversion; otherwise checkArgument fails, naming the
        // child.
        Preconditions.checkArgument(this.isResolved(), "error expression: " + child);
        return new WindowBICall(name, func, ImmutableList.of(child, new RowExpressionLiteral(n), new RowExpressionLiteral(distinct)));
    }

    @Override
    public String toString() {
        // distinct is not printed, e.g. child x with n 3 prints the kind name followed by (x,3).
        return String.format("%s(%s,%s)", func.kind.getName(), child.toString(), n);
    }
}
