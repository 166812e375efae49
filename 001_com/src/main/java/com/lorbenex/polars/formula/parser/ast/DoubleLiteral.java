/*
 * A formula leaf holding one double constant.
 */
package com.lorbenex.polars.formula.parser.ast;

/**
 * A number with a fraction or an exponent.
 */
public class DoubleLiteral extends AstExpression {
    private final double value;

    public DoubleLiteral(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }

    @Override
    public <R, C> R accept(AstVisitor<R, C> visitor, C context) {
        return visitor.visitDoubleLiteral(this, context);
    }

    @Override
    public String toString() {
        // Uses Double's string form, so 2.0 prints as 2.0 rather than 2, and 1e20 prints as
        // 1.0E20.
        return String.valueOf(value);
    }
}
