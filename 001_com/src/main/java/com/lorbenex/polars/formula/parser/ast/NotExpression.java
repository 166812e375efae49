/*
 * A formula node negating a single child condition.
 */
package com.lorbenex.polars.formula.parser.ast;

/**
 * Logical negation of its child.
 */
public class NotExpression extends AstExpression {
    private final AstExpression child;

    public NotExpression(AstExpression child) {
        this.child = child;
    }

    public AstExpression getChild() {
        return child;
    }

    @Override
    public <R, C> R accept(AstVisitor<R, C> visitor, C context) {
        return visitor.visitNotExpression(this, context);
    }

    @Override
    public String toString() {
        // Always wraps the child in parentheses after the bang, so a NOT over the symbol a prints
        // !(${a}).
        return "!(" + child + ")";
    }
}
