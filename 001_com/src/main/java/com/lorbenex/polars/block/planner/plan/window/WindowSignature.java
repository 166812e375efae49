/*
 * Holds the resolved type of a window function call: the function, its argument field type and its
 * result field type. It is compared by all three, so it can serve as a value object.
 */
package com.lorbenex.polars.block.planner.plan.window;

import com.lorbenex.polars.spi.field.FieldType;

import java.util.Objects;

import javax.annotation.Nullable;

public class WindowSignature {
    private final WindowFunction function;

    /**
     * Null for functions called without an argument, such as the ranking functions registered in
     * WindowSignatures. equals and hashCode use the Objects helpers, so two null argument types
     * compare equal.
     */
    private final FieldType argType;
    private final FieldType retType;

    public WindowSignature(WindowFunction function, @Nullable FieldType argType, FieldType retType) {
        this.function = function;
        this.argType = argType;
        this.retType = retType;
    }

    public WindowFunction getFunction() {
        return function;
    }

    public FieldType getArgType() {
        return argType;
    }

    public FieldType getRetType() {
        return retType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WindowSignature that = (WindowSignature) o;
        return Objects.equals(function, that.function) &&
                Objects.equals(argType, that.argType) &&
                Objects.equals(retType, that.retType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(function, argType, retType);
    }

    @Override
    public String toString() {
        return function + "(" + argType + "):" + retType;
    }

}
