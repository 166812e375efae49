/*
 * Holds a fixed java.sql.Timestamp as an AST node and hands itself to the visitor's
 * visitTimestampLiteral, passing the caller's context through unchanged.
 */
package com.lorbenex.polars.formula.parser.ast;

/**
 * A timestamp constant.
 */
public class TimestampLiteral extends AstExpression {
    private final java.sql.Timestamp value;

    public TimestampLiteral(java.sql.Timestamp value) {
        this.value = value;
    }

    public java.sql.Timestamp getValue() {
        return value;
    }

    @Override
    public <R, C> R accept(AstVisitor<R, C> visitor, C context) {
        return visitor.visitTimestampLiteral(this, context);
    }

    @Override
    public String toString() {
        // String.valueOf prints "null" when no timestamp was given.
        return String.valueOf(value);
    }
}
