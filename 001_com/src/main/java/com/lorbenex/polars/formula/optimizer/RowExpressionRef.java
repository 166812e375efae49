package com.lorbenex.polars.formula.optimizer;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.PolarsScalarFunction;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;

/**
 * A tree over a row expression: a scalar function's arguments become its children, any other
 * expression is a leaf. Children can be replaced without rebuilding the expression itself. Two
 * refs are equal when their expressions and children are equal.
 */
public final class RowExpressionRef {

    private final RowExpression rowExpression;
    private final List<RowExpressionRef> children;

    private RowExpressionRef(RowExpression rowExpression, List<RowExpressionRef> children) {
        this.rowExpression = Objects.requireNonNull(rowExpression, "rowExpression is null");
        this.children = ImmutableList.copyOf(children);
    }

    public static RowExpressionRef build(RowExpression rowExpression) {
        ImmutableList.Builder<RowExpressionRef> children = ImmutableList.builder();
        if (rowExpression instanceof PolarsScalarFunction) {
            for (RowExpression argument : ((PolarsScalarFunction) rowExpression).getArguments()) {
                children.add(build(argument));
            }
        }
        return new RowExpressionRef(rowExpression, children.build());
    }

    public RowExpression getRowExpression() {
        return rowExpression;
    }

    public List<RowExpressionRef> getChildren() {
        return children;
    }

    /**
     * The same expression with other children, which must be as many as before.
     */
    public RowExpressionRef replaceChildren(List<RowExpressionRef> newChildren) {
        if (newChildren.size() != children.size()) {
            throw new IllegalArgumentException("expect " + children.size() + " children but found " + newChildren.size());
        }
        return new RowExpressionRef(rowExpression, newChildren);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RowExpressionRef)) {
            return false;
        }
        RowExpressionRef that = (RowExpressionRef) o;
        return rowExpression.equals(that.rowExpression) && children.equals(that.children);
    }

    @Override
    public int hashCode() {
        return Objects.hash(rowExpression, children);
    }

    @Override
    public String toString() {
        return rowExpression.toString();
    }
}
