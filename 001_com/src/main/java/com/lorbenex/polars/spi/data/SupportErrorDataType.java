/*
 * Wraps a non-errable DataType, reporting the family name "Errable" and type index 70. The type
 * predicates, the type class and nullability are all answered by the inner type. isErrable is
 * true, and unwrap returns whatever the inner type's own unwrap gives. The constructor rejects a
 * null inner type and an inner type that is itself errable.
 */
package com.lorbenex.polars.spi.data;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypeBase;
import com.lorbenex.polars.spi.data.type.DataTypeVisitor;

import java.util.Objects;

public class SupportErrorDataType extends DataTypeBase {

    private final DataType inner;
    public static final int TYPE_INDEX = 70;

    public SupportErrorDataType(DataType inner) {
        Objects.requireNonNull(inner);
        // Rejecting an errable inner type means this wrapper never holds another errable type.
        Preconditions.checkArgument(!inner.isErrable(), "can't nest errable types, inner: " + inner.getName());
        this.inner = inner;
    }

    @Override
    public String getFamilyName() {
        return "Errable";
    }

    @Override
    public <T, C> T accept(DataTypeVisitor<T, C> visitor, C context) {
        return visitor.visitErrable(this, context);
    }

    @Override
    public DataType getInnerDataType() {
        return inner;
    }

    @Override
    public boolean hasInnerDataType() {
        return true;
    }

    @Override
    public int getTypeIndex() {
        return TYPE_INDEX;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Compares exact classes rather than using instanceof, so an object of another class is
        // never equal to this one.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SupportErrorDataType that = (SupportErrorDataType) o;
        return inner.equals(that.inner);
    }

    @Override
    public Class<?> getTypeClass() {
        return inner.getTypeClass();
    }

    @Override
    public int hashCode() {
        // Objects.hash(inner) equals 31 + inner.hashCode(). For example, an inner hash of 0 gives
        // (31 + 0) * 31 + 70 = 1031.
        return Objects.hash(inner) * 31 + getTypeIndex();
    }

    @Override
    public DataType unwrap() {
        // Delegates to the inner type's unwrap, so any wrapping the inner type has is removed as
        // well.
        return inner.unwrap();
    }

    @Override
    public boolean isNumber() {
        return inner.isNumber();
    }

    @Override
    public boolean isArray() {
        return inner.isArray();
    }

    @Override
    public boolean isDate() {
        return inner.isDate();
    }

    @Override
    public boolean isTime() {
        return inner.isTime();
    }

    @Override
    public boolean isTimeStamp() {
        return inner.isTimeStamp();
    }

    @Override
    public boolean isString() {
        return inner.isString();
    }

    @Override
    public boolean isInt() {
        return inner.isInt();
    }

    @Override
    public boolean isLong() {
        return inner.isLong();
    }

    @Override
    public boolean isFloat() {
        return inner.isFloat();
    }

    @Override
    public boolean isDouble() {
        return inner.isDouble();
    }

    @Override
    public boolean isBool() {
        return inner.isBool();
    }

    @Override
    public boolean isByte() {
        return inner.isByte();
    }

    @Override
    public boolean isNullable() {
        return inner.isNullable();
    }

    @Override
    public boolean isErrable() {
        return true;
    }

    @Override
    public boolean isNull() {
        return inner.isNull();
    }
}
