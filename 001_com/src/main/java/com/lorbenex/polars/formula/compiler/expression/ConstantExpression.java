/*
 * Holds a literal value with its data type; a null value marks a null constant of that type.
 */
package com.lorbenex.polars.formula.compiler.expression;

import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.util.Objects;

/**
 * 常量
 */
public class ConstantExpression<T> implements RowExpression {
    private final T value;
    private final DataType type;

    public ConstantExpression(T value, DataType type) {
        // The value may be null, and isNull reports it; only the type is required.
        this.value = value;
        this.type = Objects.requireNonNull(type, "type is null");
    }

    public T getValue() {
        return value;
    }

    public boolean isNull() {
        return value == null;
    }

    @Override
    public DataType getType() {
        return type;
    }

    @Override
    @Deprecated
    public FieldType getFieldType() {
        return FieldTypes.createSimplicity(type);
    }

    /**
     * A constant needs no input row, so it can always be folded.
     */
    @Override
    public boolean foldable() {
        return true;
    }

    @Override
    public <R, C> R accept(RowExpressionVisitor<R, C> visitor, C context) {
        return visitor.visitConstant(this, context);
    }

    @Override
    public int hashCode() {
        // Value and type both count, so the same value under two different types gives two unequal
        // constants.
        return Objects.hash(value, type);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ConstantExpression<?> other = (ConstantExpression<?>) obj;
        return Objects.equals(this.value, other.value) && Objects.equals(this.type, other.type);
    }

    @Override
    public String toString() {
        // Only the value is shown, so a null constant prints "null" and the type does not appear.
        return String.valueOf(value);
    }
}
