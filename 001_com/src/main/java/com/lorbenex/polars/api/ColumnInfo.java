/*
 * A column used as a Variable: a name and a FieldType, both non-null. It is built only through the
 * static column factories, since the constructor is private. Equality and hash cover both parts,
 * and toString writes name:type.
 */
package com.lorbenex.polars.api;

import com.lorbenex.polars.spi.data.Variable;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.util.Objects;

/**
 * A column of a table: its name and field type.
 */
public class ColumnInfo implements Variable {
    public final String name;
    public final FieldType type;

    private ColumnInfo(String name, FieldType type) {
        // Checked here, so every instance has non-null fields and equals and hashCode need no null
        // handling.
        this.name = Objects.requireNonNull(name, "name is null");
        this.type = Objects.requireNonNull(type, "type is null");
    }

    public static ColumnInfo column(String name, FieldType type) {
        return new ColumnInfo(name, type);
    }

    /**
     * A column with the plain field type of dataType.
     */
    public static ColumnInfo column(String name, DataType dataType) {
        return new ColumnInfo(name, FieldTypes.createSimplicity(dataType));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public FieldType getFieldType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ColumnInfo that = (ColumnInfo) o;
        // Two columns are equal only when both the name and the field type are equal.
        return name.equals(that.name) && type.equals(that.type);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, type);
    }

    @Override
    public String toString() {
        // E.g. a column amount prints as amount: followed by its type's own toString.
        return name + ":" + type;
    }
}
