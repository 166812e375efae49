package com.lorbenex.polars.spi.data.type;

/**
 * Defaults for data types: every classification answers false, there is no inner type, and two
 * types are equal when they are of the same class. Types with parameters override equals and
 * hashCode.
 */
public abstract class DataTypeBase implements DataType {

    /**
     * The family name, followed by the inner type's name in parentheses when there is one, for
     * example "Int" or "Nullable(Array(Int))".
     */
    @Override
    public String getName() {
        if (hasInnerDataType()) {
            return getFamilyName() + "(" + getInnerDataType().getName() + ")";
        }
        return getFamilyName();
    }

    /**
     * Types without an encoded index (such as structs) do not override this.
     */
    @Override
    public int getTypeIndex() {
        throw new UnsupportedOperationException(getFamilyName() + " has no type index");
    }

    @Override
    public DataType unwrap() {
        return this;
    }

    @Override
    public boolean isNumber() {
        return false;
    }

    @Override
    public boolean isArray() {
        return false;
    }

    @Override
    public boolean isDate() {
        return false;
    }

    @Override
    public boolean isTime() {
        return false;
    }

    @Override
    public boolean isTimeStamp() {
        return false;
    }

    @Override
    public boolean isString() {
        return false;
    }

    @Override
    public boolean isInt() {
        return false;
    }

    @Override
    public boolean isLong() {
        return false;
    }

    @Override
    public boolean isFloat() {
        return false;
    }

    @Override
    public boolean isDouble() {
        return false;
    }

    @Override
    public boolean isBool() {
        return false;
    }

    @Override
    public boolean isByte() {
        return false;
    }

    @Override
    public boolean isNullable() {
        return false;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public boolean hasInnerDataType() {
        return false;
    }

    @Override
    public DataType getInnerDataType() throws UnsupportedOperationException {
        throw new UnsupportedOperationException(getFamilyName() + " has no inner data type");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o != null && getClass() == o.getClass();
    }

    @Override
    public int hashCode() {
        return getTypeIndex();
    }

    @Override
    public String toString() {
        return getName();
    }
}
