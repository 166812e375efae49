/*
 * Window node that holds only an int bucket count and no child expression. With nothing to
 * resolve, it reports itself resolved, resolveChild returns the same node and clone ignores the
 * new child. Both conversions pass the bucket count as a single literal operand.
 */
package com.lorbenex.polars.api.relation.expresion;

import com.lorbenex.polars.api.relation.WindowResolver;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.function.Function;
import java.util.function.Supplier;

public class RowExpressionNTitle extends RowExpressionWindow {

    private final int bucket;

    RowExpressionNTitle(Operator func, int bucket) {
        super(func);
        this.bucket = bucket;
    }

    @Override
    public boolean isResolved() {
        return true;
    }

    @Override
    public RowExpressionWindow clone(RowExpression newChild) {
        return new RowExpressionNTitle(func, bucket);
    }

    @Override
    public RowExpressionWindow resolveChild(WindowResolver resolver, Supplier<String> nameGenerator, Function<String, String> nameFunc) {
        return this;
    }

    @Override
    public WindowBICall toWindowBICall(String name) {
        // E.g. bucket 4 becomes the lone operand literal 4; no child is passed.
        return new WindowBICall(name, func, ImmutableList.of(new RowExpressionLiteral(bucket)));
    }

    @Override
    public WindowCall toWindowCall(String name, WindowFrame frame) {
        return WindowCall.create(name, func, ImmutableList.of(new RowExpressionLiteral(bucket)), frame);
    }
}
