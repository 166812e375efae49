/*
 * Base for operators, identified by an OperatorKind plus a null-handling policy: whether nulls are
 * ignored and what value stands in for null. Subclasses pick one of the two constructors. Equality
 * and hashing depend only on the concrete class and the kind.
 */
package com.lorbenex.polars.api.relation.expresion;

import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.Objects;

public abstract class Operator {
    public final OperatorKind kind;
    // ignore null or not
    private final boolean ignoreNulls;

    // null default value
    private final Object nullDefaultValue;

    /**
     * Default policy: nulls are ignored and there is no null default value.
     */
    protected Operator(OperatorKind kind) {
        Preconditions.checkNotNull(kind);
        this.kind = kind;
        this.ignoreNulls = true;
        this.nullDefaultValue = null;
    }

    protected Operator(OperatorKind kind, boolean ignoreNulls, Object nullDefaultValue) {
        Preconditions.checkNotNull(kind);
        this.kind = kind;
        this.ignoreNulls = ignoreNulls;
        this.nullDefaultValue = nullDefaultValue;
    }

    public boolean isIgnoreNulls() {
        return ignoreNulls;
    }

    public Object getNullDefaultValue() {
        return nullDefaultValue;
    }

    public OperatorKind getKind() {
        return kind;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Operator)) {
            return false;
        }
        // An exact class match is required, and ignoreNulls and nullDefaultValue are not compared,
        // so same-class operators of one kind are equal whatever their null settings.
        if (!obj.getClass().equals(this.getClass())) {
            return false;
        }
        final Operator other = (Operator) obj;
        return (this.kind == other.kind);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.kind);
    }
}
