/*
 * A formula leaf holding a java.sql.Date constant.
 */
package com.lorbenex.polars.formula.parser.ast;

/**
 * A date constant.
 */
public class DateLiteral extends AstExpression {
    private final java.sql.Date value;

    public DateLiteral(java.sql.Date value) {
        this.value = value;
    }

    public java.sql.Date getValue() {
        return value;
    }

    @Override
    public <R, C> R accept(AstVisitor<R, C> visitor, C context) {
        return visitor.visitDateLiteral(this, context);
    }

    @Override
    public String toString() {
        // Uses Date.toString, which prints in yyyy-mm-dd form, or prints null when the value is
        // null.
        return String.valueOf(value);
    }
}
