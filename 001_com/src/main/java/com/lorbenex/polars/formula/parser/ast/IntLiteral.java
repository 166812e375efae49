/*
 * A formula leaf holding one 32-bit int constant.
 */
package com.lorbenex.polars.formula.parser.ast;

/**
 * A whole number that fits an int.
 */
public class IntLiteral extends AstExpression {
    private final int value;

    public IntLiteral(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public <R, C> R accept(AstVisitor<R, C> visitor, C context) {
        return visitor.visitIntLiteral(this, context);
    }

    @Override
    public String toString() {
        // Prints the plain decimal value, with a leading minus for negatives, for example -42.
        return String.valueOf(value);
    }
}
