/*
 * A formula leaf holding the text of a single-quoted constant.
 */
package com.lorbenex.polars.formula.parser.ast;

/**
 * A string constant written in single quotes.
 */
public class CharLiteral extends AstExpression {
    private final String value;

    public CharLiteral(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public <R, C> R accept(AstVisitor<R, C> visitor, C context) {
        return visitor.visitCharLiteral(this, context);
    }

    @Override
    public String toString() {
        // String.valueOf prints the bare text without quotes, and it prints null if the value is
        // null.
        return String.valueOf(value);
    }
}
