/*
 * A leaf expression that names one input column. Its name is also its digest. Visitors dispatch it
 * to their input-reference methods. It reports itself as scalar and as neither window nor
 * aggregate, and two references are equal exactly when their names are.
 */
package com.lorbenex.polars.api.relation.expresion;

import com.lorbenex.polars.api.relation.RelationKind;

import java.util.Objects;

/**
 * A reference to an input column by its name.
 */
public class RowExpressionInputReference extends RowExpression {
    private final String name;

    public RowExpressionInputReference(String name) {
        this.name = Objects.requireNonNull(name, "name is null");
        // The inherited digest is set to the bare name, so a reference to column "a" has digest
        // "a".
        this.digest = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public <R> R accept(ExpressionVisitor<R> visitor) {
        return visitor.visitInputReference(this);
    }

    @Override
    public <R, C> R accept(ExpressionBiVisitor<R, C> visitor, C context) {
        return visitor.visitInputRef(this, context);
    }

    @Override
    public boolean isScalar() {
        return true;
    }

    @Override
    public boolean isWindowBI() {
        return false;
    }

    @Override
    public boolean isWindow() {
        return false;
    }

    @Override
    public boolean isAggregate() {
        return false;
    }

    @Override
    public RelationKind getKind() {
        return RelationKind.INPUT_REF;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // The exact class must match, so a subclass instance never equals a plain reference even
        // when the names agree.
        return name.equals(((RowExpressionInputReference) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
