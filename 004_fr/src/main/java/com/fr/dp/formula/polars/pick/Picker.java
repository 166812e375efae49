/*
 * Defines a one-value holder that a formula cell is written into and read back from in whatever
 * Java form the caller needs. Only getString, getObject and writeNull are abstract. Every other
 * accessor defaults to throwing UnsupportedOperationException that names the method and the
 * implementing class, so each picker supports just the write method for its stored type and the
 * getters it overrides.
 */
package com.fr.dp.formula.polars.pick;

import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;

public interface Picker {

    /**
     * Of the pickers Pickers creates, only BooleanPicker overrides this, so asking any other one
     * for a boolean throws.
     */
    default boolean getBool() {
        throw new UnsupportedOperationException("unsupported getBool: " + this.getClass().getSimpleName());
    }

    default int getInt() {
        throw new UnsupportedOperationException("unsupported getInt: " + this.getClass().getSimpleName());
    }

    default float getFloat() {
        throw new UnsupportedOperationException("unsupported getFloat: " + this.getClass().getSimpleName());
    }

    default long getLong() {
        throw new UnsupportedOperationException("unsupported getLong: " + this.getClass().getSimpleName());
    }

    default double getDouble() {
        throw new UnsupportedOperationException("unsupported getDouble: " + this.getClass().getSimpleName());
    }

    String getString();

    Object getObject();

    void writeNull();

    default void writeBool(boolean b) {
        throw new UnsupportedOperationException("unsupported writeBool: " + this.getClass().getSimpleName());
    }

    default void writeInt(int i) {
        throw new UnsupportedOperationException("unsupported writeInt: " + this.getClass().getSimpleName());
    }

    default void writeFloat(float f) {
        throw new UnsupportedOperationException("unsupported writeFloat: " + this.getClass().getSimpleName());
    }

    default void writeLong(long l) {
        throw new UnsupportedOperationException("unsupported writeLong: " + this.getClass().getSimpleName());
    }

    default void writeDouble(double d) {
        throw new UnsupportedOperationException("unsupported writeDouble: " + this.getClass().getSimpleName());
    }

    default void writeUTF8String(UTF8String s) {
        throw new UnsupportedOperationException("unsupported writeUTF8String: " + this.getClass().getSimpleName());
    }

    /**
     * No picker produced by Pickers overrides this, which matches both factories rejecting array
     * types.
     */
    default void writeArray(DataColumn dataColumn) {
        throw new UnsupportedOperationException("unsupported writeArray: " + this.getClass().getSimpleName());
    }
}
