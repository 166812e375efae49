/*
 * A formula leaf holding a java.sql.Time constant.
 */
package com.lorbenex.polars.formula.parser.ast;

/**
 * A time constant.
 */
public class TimeLiteral extends AstExpression {
    private final java.sql.Time value;

    public TimeLiteral(java.sql.Time value) {
        this.value = value;
    }

    public java.sql.Time getValue() {
        return value;
    }

    @Override
    public <R, C> R accept(AstVisitor<R, C> visitor, C context) {
        return visitor.visitTimeLiteral(this, context);
    }

    @Override
    public String toString() {
        // Uses Time.toString, which prints in hh:mm:ss form, or prints null when the value is
        // null.
        return String.valueOf(value);
    }
}
