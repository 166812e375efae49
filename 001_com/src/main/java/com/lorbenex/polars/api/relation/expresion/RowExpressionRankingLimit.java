/*
 * Represents a ranking window call that carries an integer n and no child. It is always resolved
 * and resolveChild returns it, while n travels as the only operand when it becomes a WindowBICall.
 */
package com.lorbenex.polars.api.relation.expresion;

import com.lorbenex.polars.api.relation.WindowResolver;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.function.Function;
import java.util.function.Supplier;

public class RowExpressionRankingLimit extends RowExpressionWindow {
    private final int n;

    RowExpressionRankingLimit(Operator func, int n) {
        super(func);
        this.n = n;
    }

    @Override
    public boolean isResolved() {
        return true;
    }

    @Override
    public RowExpressionWindow clone(RowExpression newChild) {
        return new RowExpressionRankingLimit(func, n);
    }

    @Override
    public RowExpressionWindow resolveChild(WindowResolver resolver, Supplier<String> nameGenerator, Function<String, String> nameFunc) {
        return this;
    }

    @Override
    public WindowBICall toWindowBICall(String alias) {
        // n is wrapped as a literal, so n = 3 yields one operand holding 3, and toString prints
        // the kind name followed by (3).
        return new WindowBICall(alias, func, ImmutableList.of(new RowExpressionLiteral(n)));
    }

    @Override
    public String toString() {
        return String.format("%s(%s)", func.kind.getName(), n);
    }
}
