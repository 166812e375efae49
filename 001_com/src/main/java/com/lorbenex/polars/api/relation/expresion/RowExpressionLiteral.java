/*
 * Represents a constant value and its data type. For a non-null value the type is always derived
 * from the value's Java class by evalType, while a null value takes the supplied type or the NULL
 * type. isLiteral decides which values are accepted at all, and toString caches a type(value)
 * digest. Equality and hashing look at the value only.
 */
package com.lorbenex.polars.api.relation.expresion;

import com.lorbenex.polars.api.relation.RelationKind;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.tools.Pair;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.type.UserDefineType;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Objects;

public class RowExpressionLiteral extends RowExpression {

    private final Object value;
    private final DataType type;

    /**
     * For a null value a missing type becomes DataTypes.NULL, and any given type must be nullable
     * or the NULL type, or checkArgument fails; for a non-null value the type parameter is
     * ignored.
     */
    RowExpressionLiteral(Object value, DataType type) {
        if (value == null) {
            if (type == null) {
                type = DataTypes.NULL;
            }
            Preconditions.checkArgument(DataTypes.isNullable(type) || DataTypes.isNull(type), "Value is null, type must not null. Need nullable type");
            this.type = type;
        } else {
            // Values rejected by isLiteral fail here with their simple class name in the message,
            // before evalType is reached.
            Preconditions.checkArgument(isLiteral(value), "Value type:" + value.getClass().getSimpleName() + " not literal");
            this.type = evalType(value);
        }
        this.value = value;

    }

    RowExpressionLiteral(Object value) {
        this(value, null);
    }

    private static boolean equals(Object o1, Object o2) {
        return Objects.equals(o1, o2);
    }

    /**
     * Order matters: Time and Timestamp are Date subclasses, so they are tested before Date, which
     * would otherwise turn them into DATE. Short maps to INT like Integer. A Number subclass not
     * listed here passes isLiteral but ends in UnsupportedOperationException.
     */
    private DataType evalType(Object value) {
        if (value instanceof DataColumn) {
            // A column value becomes an array type of the column's data type.
            return DataTypes.createArray((( DataColumn ) value).getDataType());
        } else if (value instanceof Pair) {
            // A Pair carries its user-defined type as its key; isLiteral has already checked that
            // this type accepts the pair's value.
            return ((UserDefineType) ((Pair) value).getKey());
        } else if (value instanceof Byte) {
            return DataTypes.BYTE;
        } else if (value instanceof Boolean) {
            return DataTypes.BOOL;
        } else if (value instanceof Short) {
            return DataTypes.INT;
        } else if (value instanceof Integer) {
            return DataTypes.INT;
        } else if (value instanceof Long) {
            return DataTypes.LONG;
        } else if (value instanceof Float) {
            return DataTypes.FLOAT;
        } else if (value instanceof Double) {
            return DataTypes.DOUBLE;
        } else if (value instanceof String) {
            return DataTypes.STRING;
        } else if (value instanceof Time) {
            return DataTypes.TIME;
        } else if (value instanceof Timestamp) {
            return DataTypes.TIMESTAMP;
        } else if (value instanceof Date) {
            return DataTypes.DATE;
        } else {
            throw new UnsupportedOperationException("Can't support object : " + value.getClass().getName());
        }
    }


    /**
     * Accepts null, any Number, Boolean, Date including its java.sql subclasses, String and
     * DataColumn. It also accepts a Pair whose key is a UserDefineType that accepts the pair's
     * value. A Pair with any other key, and every other class, gives false.
     */
    public static boolean isLiteral(Object value) {
        if (value == null) {
            return true;
        }

        if (value instanceof Number ||
                value instanceof Boolean ||
                value instanceof Date ||
                value instanceof String ||
                value instanceof DataColumn) {
            return true;
        } else if (value instanceof Pair) {
            if (((Pair) value).getKey() instanceof UserDefineType) {
                return ((UserDefineType) ((Pair) value).getKey()).isInstance(((Pair) value).getValue());
            }
        }

        return false;
    }

    @Override
    public String toString() {
        if (digest == null) {
            digest = computeDigest();
        }
        return digest;
    }

    public Object getValue() {
        return this.value;
    }

    public DataType getType() {
        return type;
    }

    @Override
    public <R> R accept(ExpressionVisitor<R> visitor) {
        return visitor.visitLiteral(this);
    }

    @Override
    public <R, P> R accept(ExpressionBiVisitor<R, P> visitor, P context) {
        return visitor.visitLiteral(this, context);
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
        return RelationKind.LITERAL;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RowExpressionLiteral that = (RowExpressionLiteral) o;
        // Only the value is compared, so two literals with equal values but different types are
        // equal; this matches hashCode, which hashes the value alone.
        return equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(value);
    }

    /**
     * Unlike toString, this does not store its result; e.g. an Integer 5 prints as the INT type's
     * text followed by (5).
     */
    public String computeDigest() {
        if (digest != null) {
            return digest;
        }
        return type + "(" + value + ")";
    }
}
