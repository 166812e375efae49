/*
 * Represents a rank window call with no argument, built on the fixed WINDOW_BI_RANK operator and
 * no child. It is therefore always resolved, resolveChild returns it unchanged, and it becomes a
 * WindowBICall with an empty operand list.
 */
package com.lorbenex.polars.api.relation.expresion;

import com.lorbenex.polars.api.relation.WindowResolver;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.function.Function;
import java.util.function.Supplier;

public class RowExpressionRank extends RowExpressionWindow {
    RowExpressionRank() {
        super(Operators.WINDOW_BI_RANK);
    }

    @Override
    public boolean isResolved() {
        return true;
    }

    /**
     * newChild is ignored because there is no child to replace.
     */
    @Override
    public RowExpressionWindow clone(RowExpression newChild) {
        return new RowExpressionRank();
    }

    @Override
    public RowExpressionWindow resolveChild(WindowResolver resolver, Supplier<String> nameGenerator, Function<String, String> nameFunc) {
        return this;
    }

    @Override
    public WindowBICall toWindowBICall(String alias) {
        return new WindowBICall(alias, func, ImmutableList.of());
    }

    @Override
    public String toString() {
        return func.kind.getName() + "()";
    }
}
