/*
 * A formula node joining a left and a right condition with AND or OR.
 */
package com.lorbenex.polars.formula.parser.ast;

/**
 * AND or OR of two conditions.
 */
public class LogicalBinaryExpression extends AstExpression {

    /**
     * The printed value is the uppercase word itself, unlike the symbolic operators of the other
     * binary nodes.
     */
    public enum Operator {
        AND("AND"),
        OR("OR");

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

    public LogicalBinaryExpression(Operator operator, AstExpression left, AstExpression right) {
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
        return visitor.visitLogicalBinaryExpression(this, context);
    }

    @Override
    public String toString() {
        // Fully parenthesized: an AND whose left child is an OR of p and q, and whose right child
        // is r, prints ((p OR q) AND r). Here p, q and r stand for the children's own strings.
        return "(" + left + " " + operator.getValue() + " " + right + ")";
    }
}
