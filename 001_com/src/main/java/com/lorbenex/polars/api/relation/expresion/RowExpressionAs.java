/*
 * Attaches an output name to an expression. The scalar, window and aggregate checks all delegate
 * to the wrapped expression, so the alias adds no traits of its own, while getKind reports AS. The
 * digest is built once and kept in the inherited digest field.
 */
package com.lorbenex.polars.api.relation.expresion;

import com.lorbenex.polars.api.relation.RelationKind;

import java.util.Objects;

public class RowExpressionAs extends RowExpression {
    private final String name;
    private final RowExpression expression;

    public RowExpressionAs(String name, RowExpression expression) {
        this.name = name;
        this.expression = expression;
    }

    public String getName() {
        return name;
    }

    public RowExpression getExpression() {
        return expression;
    }

    @Override
    public RelationKind getKind() {
        return RelationKind.AS;
    }

    @Override
    public String toString() {
        return this.computeDigest();
    }

    /**
     * Builds the digest on first call, e.g. the name total over an expression printing x gives
     * [total]as[x]; later calls return the cached string without reading name or expression again.
     */
    private String computeDigest() {
        if (digest != null) {
            return digest;
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("[").append(name).append("]").append("as").append("[").append(expression.toString()).append("]");
            digest = sb.toString();
            return digest;
        }
    }

    @Override
    public <R> R accept(ExpressionVisitor<R> visitor) {
        // The single-argument visitor dispatches to visitAlias, while the two-argument visitor
        // uses visitAs.
        return visitor.visitAlias(this);
    }

    @Override
    public <R, P> R accept(ExpressionBiVisitor<R, P> visitor, P context) {
        return visitor.visitAs(this, context);
    }

    @Override
    public boolean isScalar() {
        return expression.isScalar();
    }

    @Override
    public boolean isWindowBI() {
        return expression.isWindowBI();
    }

    @Override
    public boolean isWindow() {
        return expression.isWindow();
    }

    @Override
    public boolean isAggregate() {
        return expression.isAggregate();
    }

    /**
     * Keeps the alias name while swapping in the new expression; a new node is returned and this
     * one is left unchanged.
     */
    public RowExpression clone(RowExpression newExpression) {
        return new RowExpressionAs(this.name, newExpression);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            RowExpressionAs that = (RowExpressionAs) o;
            // Equality needs an exact class match and compares name and expression; the cached
            // digest plays no part.
            return Objects.equals(this.name, that.name) && Objects.equals(this.expression, that.expression);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, expression);
    }
}
