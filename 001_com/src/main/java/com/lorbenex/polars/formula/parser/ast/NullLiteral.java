/*
 * A formula leaf with no state; every instance stands for the same NULL constant and prints as
 * NULL.
 */
package com.lorbenex.polars.formula.parser.ast;

/**
 * The NULL constant.
 */
public class NullLiteral extends AstExpression {

    @Override
    public <R, C> R accept(AstVisitor<R, C> visitor, C context) {
        return visitor.visitNullLiteral(this, context);
    }

    @Override
    public String toString() {
        return "NULL";
    }
}
