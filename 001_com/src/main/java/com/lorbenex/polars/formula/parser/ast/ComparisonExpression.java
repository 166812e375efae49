/*
 * A formula node comparing a left and a right operand with one of six operators. The node only
 * records the operands and the operator; evaluation is left to visitors.
 */
package com.lorbenex.polars.formula.parser.ast;

/**
 * Comparison of two operands.
 */
public class ComparisonExpression extends AstExpression {

    /**
     * Each constant carries the symbol that toString prints. Equality prints as a single =, not
     * ==.
     */
    public enum Operator {
        EQUAL("="),
        NOT_EQUAL("!="),
        LESS_THAN("<"),
        LESS_THAN_OR_EQUAL("<="),
        GREATER_THAN(">"),
        GREATER_THAN_OR_EQUAL(">=");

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

    public ComparisonExpression(Operator operator, AstExpression left, AstExpression right) {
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
        return visitor.visitComparisonExpression(this, context);
    }

    @Override
    public String toString() {
        // Fully parenthesized, like the arithmetic node: LESS_THAN_OR_EQUAL of the symbol a and
        // the int 10 prints as (${a} <= 10).
        return "(" + left + " " + operator.getValue() + " " + right + ")";
    }
}
