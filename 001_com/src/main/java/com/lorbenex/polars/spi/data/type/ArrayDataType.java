/*
 * Array type wrapping one non-null element type; it dispatches to visitArray and compares equal
 * only to another instance of exactly this class with an equal element type.
 */
package com.lorbenex.polars.spi.data.type;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ArrayDataType extends DataTypeBase {
    private static final Logger LOGGER = LoggerFactory.getLogger(ArrayDataType.class);
    private final DataType inner;

    @Override
    public String getFamilyName() {
        return "Array";
    }

    protected ArrayDataType(DataType inner) {
        // A null element type fails fast here, while a nested array is only logged as a warning
        // and is still built.
        Objects.requireNonNull(inner);
        this.inner = inner;
        if (inner.isArray()) {
            LOGGER.warn("Array type with Array inner type should not be allowed!");
        }
    }

    @Override
    public <T, C> T accept(DataTypeVisitor<T, C> visitor, C context) {
        return visitor.visitArray(this, context);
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
        return DataType.Index.ARRAY;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ArrayDataType that = (ArrayDataType) o;
        return inner.equals(that.inner);
    }

    @Override
    public int hashCode() {
        // Objects.hash(inner) is 31 + h for element hash h, so the result is (31 + h) * 31 + 25;
        // equal element types give equal hashes, matching equals.
        return Objects.hash(inner) * 31 + getTypeIndex();
    }

    @Override
    public boolean isArray() {
        return true;
    }
}
