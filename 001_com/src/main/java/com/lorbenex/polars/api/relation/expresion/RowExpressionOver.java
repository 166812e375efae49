/*
 * Binds a window expression to the window description in a WindowBox. resolve registers this node
 * with a WindowResolver under a freshly generated name and returns an input reference to that
 * name, so the surrounding expression reads the window result as a column. Only the two-argument
 * visitor is supported; the one-argument accept, equals and hashCode all throw
 * UnsupportedOperationException.
 */
package com.lorbenex.polars.api.relation.expresion;

import com.lorbenex.polars.api.relation.RelationKind;
import com.lorbenex.polars.api.relation.WindowResolver;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.base.Supplier;

public class RowExpressionOver extends RowExpression {

    private final RowExpressionWindow child;

    private final WindowBox box;

    RowExpressionOver(RowExpression child, WindowBox box) {
        // Only window-kind expressions are accepted; the check runs before the cast, so a wrong
        // kind fails in checkArgument rather than with ClassCastException.
        Preconditions.checkArgument(child.getKind() == RelationKind.WINDOW, "error expression: %s", child);
        this.child = (RowExpressionWindow) child;
        this.box = box;
    }

    public WindowBox getBox() {
        return box;
    }

    public RowExpressionWindow getChild() {
        return child;
    }

    public RowExpressionOver clone(RowExpressionWindow newChild, WindowBox newBox) {
        return new RowExpressionOver(newChild, newBox);
    }

    /**
     * The child must already be resolved; each call draws a new name from nameGenerator and
     * registers this node again under that name.
     */
    public RowExpression resolve(WindowResolver resolver, Supplier<String> nameGenerator) {
        Preconditions.checkArgument(child.isResolved(), "error expression: " + child);
        String name = nameGenerator.get();
        resolver.addOver(name, this);
        return new RowExpressionInputReference(name);
    }

    public <R> R accept(ExpressionVisitor<R> visitor) {
        throw new UnsupportedOperationException(this.getClass().getName());
    }

    public String toString() {
        return "over(" + child.toString() + " " + box.toString() + ")";
    }

    public <R, C> R accept(ExpressionBiVisitor<R, C> visitor, C context) {
        return visitor.visitOver(this, context);
    }

    /**
     * Never scalar or aggregate itself; the window checks come from the child.
     */
    public boolean isScalar() {
        return false;
    }

    public boolean isWindowBI() {
        return child.isWindowBI();
    }

    public boolean isWindow() {
        return child.isWindow();
    }

    public boolean isAggregate() {
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        // Because this throws, instances cannot be compared or used as keys in hash-based
        // collections.
        throw new UnsupportedOperationException();
    }

    @Override
    public int hashCode() {
        throw new UnsupportedOperationException();
    }
}
