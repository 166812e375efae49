/*
 * A formula leaf holding one constant boolean.
 */
package com.lorbenex.polars.formula.parser.ast;

/**
 * TRUE or FALSE.
 */
public class BooleanLiteral extends AstExpression {
    private final boolean value;

    public BooleanLiteral(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }

    @Override
    public <R, C> R accept(AstVisitor<R, C> visitor, C context) {
        return visitor.visitBooleanLiteral(this, context);
    }

    @Override
    public String toString() {
        // Prints lowercase true or false, not the uppercase spelling used in the class comment.
        return String.valueOf(value);
    }
}
