/*
 * A formula leaf holding the text of a double-quoted constant.
 */
package com.lorbenex.polars.formula.parser.ast;

/**
 * A string constant written in double quotes.
 */
public class StringLiteral extends AstExpression {
    private final String value;

    public StringLiteral(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public <R, C> R accept(AstVisitor<R, C> visitor, C context) {
        return visitor.visitStringLiteral(this, context);
    }

    @Override
    public String toString() {
        // Prints the text with no quotes, so it cannot be told apart from a CharLiteral holding
        // the same text.
        return String.valueOf(value);
    }
}
