/*
 * Base form of a window call: a window or window-BI operator applied to at most one child
 * expression, plus an ignore-nulls flag. A call can only be emitted once its child is a plain
 * input reference. resolveChild reaches that state either by renaming an existing reference or by
 * pushing a non-reference child into the resolver as a named scalar column and pointing at that
 * name. clone is the hook that lets a subclass keep its own type and extra fields through
 * resolution, before toWindowCall or toWindowBICall builds the final call.
 */
package com.lorbenex.polars.api.relation.expresion;

import com.lorbenex.polars.api.relation.RelationKind;
import com.lorbenex.polars.api.relation.WindowResolver;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.Objects;
import java.util.function.Function;
import java.util.function.Supplier;

public class RowExpressionWindow extends RowExpression {
    protected final Operator func;
    protected final RowExpression child;
    protected final boolean ignoreNulls;

    /**
     * The child must be scalar, so another window expression cannot be the child, since its
     * isScalar is false.
     */
    RowExpressionWindow(Operator func, RowExpression child, boolean ignoreNulls) {
        Preconditions.checkArgument(func instanceof WindowFunction || func instanceof WindowBIFunction, "error func: %s", func);
        this.func = func;
        this.child = child;
        this.ignoreNulls = ignoreNulls;
        Preconditions.checkArgument(child.isScalar(), "error expression: " + child);
    }

    RowExpressionWindow(Operator func, RowExpression child) {
        this(func, child, true);
    }

    /**
     * Used for calls with no argument: the child stays null and the scalar check does not run.
     */
    RowExpressionWindow(Operator func) {
        Preconditions.checkArgument(func instanceof WindowFunction || func instanceof WindowBIFunction, "error func: %s", func);
        this.func = func;
        this.child = null;
        this.ignoreNulls = true;
    }

    public boolean isResolved() {
        return child.getKind() == RelationKind.INPUT_REF;
    }

    /**
     * If the child is already a reference, nameFunc renames it: a null result keeps this
     * expression, and any other name yields a clone reading that name. Otherwise the child, say a
     * + b, is added to the resolver as a scalar column under a name from nameGenerator, and the
     * clone reads that column instead.
     */
    public RowExpressionWindow resolveChild(WindowResolver resolver, Supplier<String> nameGenerator, Function<String, String> nameFunc) {
        if (child.getKind() == RelationKind.INPUT_REF) {
            String name = ((RowExpressionInputReference) child).getName();
            name = nameFunc.apply(name);
            if (name == null) {
                return this;
            }
            return this.clone(new RowExpressionInputReference(name));
        } else {
            String name = nameGenerator.get();
            resolver.addScalar(new Column(child).alias(name));
            return this.clone(new RowExpressionInputReference(name));
        }
    }

    public RowExpressionWindow clone(RowExpression newChild) {
        return new RowExpressionWindow(func, newChild, ignoreNulls);
    }

    public WindowCall toWindowCall(String alias, WindowFrame frame) {
        Preconditions.checkArgument(this.isResolved(), "error expression: " + child);
        // Carries ignoreNulls into the call, so a subclass that overrides only clone still gets
        // this one-operand form.
        return WindowCall.create(alias, func, ImmutableList.of(child), frame).withIgnoreNulls(ignoreNulls);
    }

    public WindowBICall toWindowBICall(String alias) {
        Preconditions.checkArgument(this.isResolved(), "error expression: " + child);
        return new WindowBICall(alias, func, ImmutableList.of(child)).withIgnoreNulls(ignoreNulls);
    }

    @Override
    public <R> R accept(ExpressionVisitor<R> visitor) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    @Override
    public <R, C> R accept(ExpressionBiVisitor<R, C> visitor, C context) {
        return visitor.visitWindow(this, context);
    }

    @Override
    public RelationKind getKind() {
        return RelationKind.WINDOW;
    }

    @Override
    public boolean isScalar() {
        return false;
    }

    @Override
    public boolean isWindowBI() {
        // isWindowBI and isWindow follow the operator's class, which the constructors limit to
        // these two function types.
        return func instanceof WindowBIFunction;
    }

    @Override
    public boolean isWindow() {
        return func instanceof WindowFunction;
    }

    @Override
    public boolean isAggregate() {
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        RowExpressionWindow that = (RowExpressionWindow) obj;
        return Objects.equals(func, that.func) &&
                Objects.equals(child, that.child) &&
                ignoreNulls == that.ignoreNulls;
    }

    @Override
    public int hashCode() {
        return Objects.hash(func, child, ignoreNulls);
    }

    @Override
    public String toString() {
        if (child == null) {
            return func.kind.getName() + "()";
        } else {
            return func.kind.getName() + "(" + child.toString() + ")" +
                    (ignoreNulls ? "(ignoreNulls)" : "(not ignoreNulls)");
        }
    }
}
