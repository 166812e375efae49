/*
 * Represents a ranking window call with no argument over whatever window operator is passed in.
 * With no child it reports itself resolved and resolveChild returns it as is. It converts to
 * either a WindowBICall or a framed WindowCall, both with an empty operand list.
 */
package com.lorbenex.polars.api.relation.expresion;

import com.lorbenex.polars.api.relation.WindowResolver;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.function.Function;
import java.util.function.Supplier;

public class RowExpressionRanking extends RowExpressionWindow {
    RowExpressionRanking(Operator func) {
        super(func);
    }

    @Override
    public boolean isResolved() {
        return true;
    }

    /**
     * Keeps the same operator and drops newChild, since there is no child to carry over.
     */
    @Override
    public RowExpressionWindow clone(RowExpression newChild) {
        return new RowExpressionRanking(func);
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
    public WindowCall toWindowCall(String alias, WindowFrame frame) {
        return WindowCall.create(alias, func, ImmutableList.of(), frame);
    }

    @Override
    public String toString() {
        return func.kind.getName() + "()";
    }
}
