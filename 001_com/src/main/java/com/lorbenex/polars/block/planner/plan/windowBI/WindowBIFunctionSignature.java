/*
 * Value object naming a window function with its argument and return field types, compared by
 * value through equals and hashCode. The DataType constructor wraps each type with
 * FieldTypes.createSimplicity and then delegates to the FieldType one.
 */
package com.lorbenex.polars.block.planner.plan.windowBI;

import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.util.Objects;

public class WindowBIFunctionSignature {
    final WindowBIFunction windowBIFunction;

    final FieldType argType;

    final FieldType retType;

    public WindowBIFunctionSignature(WindowBIFunction windowBIFunction, FieldType argType, FieldType retType) {
        this.windowBIFunction = Objects.requireNonNull(windowBIFunction, "windowFunction is null");
        this.argType = Objects.requireNonNull(argType, "argType is null");
        this.retType = Objects.requireNonNull(retType, "retType is null");
    }

    public WindowBIFunctionSignature(WindowBIFunction windowBIFunction, DataType argType, DataType retType) {
        this(windowBIFunction, FieldTypes.createSimplicity(Objects.requireNonNull(argType, "argType is null")), FieldTypes.createSimplicity(Objects.requireNonNull(retType, "retType is null")));
    }

    public WindowBIFunction getWindowBIFunction() {
        return windowBIFunction;
    }

    public FieldType getArgType() {
        return argType;
    }

    public FieldType getRetType() {
        return retType;
    }

    @Override
    public int hashCode() {
        int hash = 1;
        // Standard 31-multiplier combination seeded with 1, over the same three fields that equals
        // compares.
        hash = hash * 31 + windowBIFunction.hashCode();
        hash = hash * 31 + argType.hashCode();
        hash = hash * 31 + retType.hashCode();
        return hash;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        // instanceof rather than a class check, so a subclass instance can equal a plain
        // signature.
        if (!(o instanceof WindowBIFunctionSignature)) {
            return false;
        }

        WindowBIFunctionSignature s = (WindowBIFunctionSignature) o;
        // Enum constants are singletons, so == is enough for the function.
        return this.windowBIFunction == s.windowBIFunction && this.argType.equals(s.argType) && this.retType.equals(s.retType);
    }

    @Override
    public String toString() {
        // Uses the function's text name; for SUM this gives "sum(", then argType, then "):" and
        // retType.
        return windowBIFunction + "(" + argType + "):" + retType;
    }
}
