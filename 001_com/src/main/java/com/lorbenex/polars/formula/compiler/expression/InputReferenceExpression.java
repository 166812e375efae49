/*
 * Refers to an input column by its index and carries its data type. It can also carry the input
 * Field it was made from, and equality leaves that field out.
 */
package com.lorbenex.polars.formula.compiler.expression;

import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.util.Objects;
import java.util.Optional;

/**
 * 输入列引用: the input column at index field.
 */
public final class InputReferenceExpression implements RowExpression {
    private final int field;
    private final DataType type;
    /**
     * Null unless the reference was built from a Field; getField1 exposes it as an Optional.
     */
    private final Field fieldInfo;

    public InputReferenceExpression(int field, DataType type) {
        this.field = field;
        this.type = Objects.requireNonNull(type, "type is null");
        this.fieldInfo = null;
    }

    public InputReferenceExpression(int field, FieldType type) {
        // Only the data type is kept from the FieldType, so fieldInfo stays null here.
        this(field, Objects.requireNonNull(type, "type is null").getDataType());
    }

    /**
     * A reference that also carries the input field itself (its statistics and dictionary).
     */
    public InputReferenceExpression(int field, Field fieldInfo) {
        this.field = field;
        this.fieldInfo = Objects.requireNonNull(fieldInfo, "fieldInfo is null");
        // The type is taken from the field itself, so it always matches the field.
        this.type = fieldInfo.getFieldType().getDataType();
    }

    public int getField() {
        return field;
    }

    /**
     * The input field, when the reference was made from one.
     */
    public Optional<Field> getField1() {
        return Optional.ofNullable(fieldInfo);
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

    @Override
    public <R, C> R accept(RowExpressionVisitor<R, C> visitor, C context) {
        return visitor.visitInputReference(this, context);
    }

    @Override
    public int hashCode() {
        // fieldInfo is ignored, which keeps the hash consistent with equals.
        return Objects.hash(field, type);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        InputReferenceExpression other = (InputReferenceExpression) obj;
        // Index and type decide equality, so a reference carrying field info equals one without it
        // when both have the same index and type.
        return this.field == other.field && Objects.equals(this.type, other.type);
    }

    @Override
    public String toString() {
        // Prints the index only, for example "#2" for field 2.
        return "#" + field;
    }
}
