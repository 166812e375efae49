/*
 * A formula node that applies a plus or minus sign to exactly one operand node.
 */
package com.lorbenex.polars.formula.parser.ast;

/**
 * A sign in front of a value: +x or -x.
 */
public class ArithmeticUnaryExpression extends AstExpression {

    public enum Sign {
        PLUS,
        MINUS
    }

    private final Sign sign;
    private final AstExpression value;

    public ArithmeticUnaryExpression(Sign sign, AstExpression value) {
        this.sign = sign;
        this.value = value;
    }

    public Sign getSign() {
        return sign;
    }

    public AstExpression getValue() {
        return value;
    }

    @Override
    public <R, C> R accept(AstVisitor<R, C> visitor, C context) {
        return visitor.visitArithmeticUnary(this, context);
    }

    @Override
    public String toString() {
        // No parentheses are added around the operand, so MINUS over the int 5 prints -5 and PLUS
        // over it prints +5.
        return (sign == Sign.MINUS ? "-" : "+") + value;
    }
}
