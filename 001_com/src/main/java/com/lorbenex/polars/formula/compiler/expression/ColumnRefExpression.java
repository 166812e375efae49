/*
 * A plan column known by its id, with a name and data type for display and typing. Equality and
 * hashing use only the id.
 */
package com.lorbenex.polars.formula.compiler.expression;

import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.util.Objects;

/**
 * A column of a plan, known by a unique id within the plan. Two references are equal when their
 * ids are.
 */
public final class ColumnRefExpression implements RowExpression {
    private final int id;
    private final String name;
    private final DataType type;

    public ColumnRefExpression(int id, String name, DataType type) {
        this.id = id;
        this.name = Objects.requireNonNull(name, "name is null");
        this.type = Objects.requireNonNull(type, "type is null");
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public DataType getType() {
        return type;
    }

    @Override
    @Deprecated
    public FieldType getFieldType() {
        // Each call makes a new simple field type from the data type.
        return FieldTypes.createSimplicity(type);
    }

    @Override
    public <R, C> R accept(RowExpressionVisitor<R, C> visitor, C context) {
        return visitor.visitColumnRef(this, context);
    }

    @Override
    public int hashCode() {
        // The hash uses only the id, which keeps it consistent with equals.
        return Integer.hashCode(id);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // The name and type are ignored, so references 3:price and 3:cost are equal.
        return id == ((ColumnRefExpression) obj).id;
    }

    @Override
    public String toString() {
        // Prints id and name, for example "3:price".
        return id + ":" + name;
    }
}
