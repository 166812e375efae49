/*
 * A formula node that applies one arithmetic operator to a left and a right operand, both of which
 * are formula nodes, so nested arithmetic forms a tree.
 */
package com.lorbenex.polars.formula.parser.ast;

/**
 * Arithmetic on two operands.
 */
public class ArithmeticBinaryExpression extends AstExpression {

    /**
     * Each constant carries the symbol that toString prints between the two operands.
     */
    public enum Operator {
        ADD("+"),
        SUBTRACT("-"),
        MULTIPLY("*"),
        DIVIDE("/"),
        MODULUS("%"),
        POWER("^");

        private final String value;

        Operator(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private final Operator operator;
    private final AstExpression left;
    private final AstExpression right;

    public ArithmeticBinaryExpression(Operator operator, AstExpression left, AstExpression right) {
        this.operator = operator;
        this.left = left;
        this.right = right;
    }

    public Operator getOperator() {
        return operator;
    }

    public AstExpression getLeft() {
        return left;
    }

    public AstExpression getRight() {
        return right;
    }

    @Override
    public <R, C> R accept(AstVisitor<R, C> visitor, C context) {
        return visitor.visitArithmeticBinary(this, context);
    }

    @Override
    public String toString() {
        // The result is always fully parenthesized, so nesting stays visible: ADD of 1 and
        // MULTIPLY of 2 and 3 prints as (1 + (2 * 3)).
        return "(" + left + " " + operator.getValue() + " " + right + ")";
    }
}
