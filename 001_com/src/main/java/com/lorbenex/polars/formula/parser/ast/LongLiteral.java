/*
 * A formula leaf holding one 64-bit long constant.
 */
package com.lorbenex.polars.formula.parser.ast;

/**
 * A whole number too large for an int.
 */
public class LongLiteral extends AstExpression {
    private final long value;

    public LongLiteral(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }

    @Override
    public <R, C> R accept(AstVisitor<R, C> visitor, C context) {
        return visitor.visitLongLiteral(this, context);
    }

    @Override
    public String toString() {
        // Prints the plain decimal value with no L suffix, so it reads the same as an int literal
        // of equal value.
        return String.valueOf(value);
    }
}
