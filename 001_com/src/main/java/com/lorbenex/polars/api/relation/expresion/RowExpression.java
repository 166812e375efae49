/*
 * Abstract base for expression nodes: subclasses report their category through the is flags and
 * getKind, which gives OTHER unless overridden. They dispatch to visitors and must define equals
 * and hashCode. toString returns digest, which stays null unless a subclass sets it.
 */
package com.lorbenex.polars.api.relation.expresion;

import com.lorbenex.polars.api.relation.RelationKind;

public abstract class RowExpression {
    protected String digest;

    public RelationKind getKind() {
        return RelationKind.OTHER;
    }

    @Override
    public String toString() {
        return digest;
    }

    public abstract <R> R accept(ExpressionVisitor<R> visitor);

    public abstract <R, C> R accept(ExpressionBiVisitor<R, C> visitor, C context);

    public abstract boolean isScalar();

    public abstract boolean isWindowBI();

    public abstract boolean isWindow();

    public abstract boolean isAggregate();

    @Override
    public abstract boolean equals(Object o);

    @Override
    public abstract int hashCode();
}
