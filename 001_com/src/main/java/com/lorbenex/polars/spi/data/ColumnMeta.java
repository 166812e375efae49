/*
 * Immutable pairing of a column name with a field type; replaceName and replaceDataType return new
 * instances instead of changing this one.
 */
package com.lorbenex.polars.spi.data;

import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.util.Objects;

public final class ColumnMeta implements Variable{
    private final String name;
    private final FieldType fieldType;


    /**
     * Rejects a null name or a null type with NullPointerException.
     */
    public ColumnMeta(String name, FieldType fieldType) {
        this.name = Objects.requireNonNull(name, "name is null");
        this.fieldType = Objects.requireNonNull(fieldType, "dataType is null");
    }

    /**
     * A bare DataType is wrapped through FieldTypes.createSimplicity.
     */
    public ColumnMeta(String name, DataType dataType) {
        this(name, FieldTypes.createSimplicity(dataType));
    }

    @Override
    public String getName() {
        return name;
    }

    public ColumnMeta replaceName(String newName) {
        return new ColumnMeta(newName, fieldType);
    }

    public ColumnMeta replaceDataType(FieldType newType) {
        return new ColumnMeta(name, newType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, fieldType);
    }

    /**
     * Accepts any Variable, not only ColumnMeta, and compares name and field type. A ColumnMeta
     * can therefore equal a Field, while whether the reverse holds depends on that class's equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && obj instanceof Variable) {
            Variable other = (Variable) obj;
            return Objects.equals(name, other.getName())
                    && Objects.equals(fieldType, other.getFieldType());
        } else {
            return false;
        }
    }

    @Override
    public FieldType getFieldType() {
        return fieldType;
    }

    /**
     * Renders as the name, a colon, then the field type's toString.
     */
    @Override
    public String toString(){
        return this.name+":"+this.fieldType.toString();
    }
}
