/*
 * Contract for a mutable, nullable holder of one formula value: a primitive, a string or a column.
 * Every method is a default that throws UnsupportedOperationException naming the runtime class. An
 * implementation therefore overrides only the accessors for the kinds it stores, and any other
 * call fails at once.
 */
package com.lorbenex.polars.formula.udf.value;

import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;

public interface Value {
    /**
     * Even the null methods throw by default, so an implementation that does not override them
     * cannot be marked null or queried for it.
     */
    default void setNull() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    default void unsetNull() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    default void setFloat(float value) {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    /**
     * Unlike the other defaults, this message uses the fully qualified class name rather than the
     * simple name.
     */
    default boolean isNull() {
        throw new UnsupportedOperationException(getClass().getName());
    }


    default int getInt()  {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    default void setInt(int value) {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    default long getLong()  {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    default void setLong(long value) {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    default double getDouble() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    default void setDouble(double value) {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    default boolean getBoolean()  {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    default void setBoolean(boolean value) {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    default DataColumn getArray() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    default void setArray(DataColumn value) {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    default UTF8String getString()  {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    default void setString(UTF8String str)  {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    /**
     * ArrayValue, StringValue and UnionPrimitiveValue leave getError at this default, so calling
     * it on any of them throws.
     */
    default int getError()  {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }
}
