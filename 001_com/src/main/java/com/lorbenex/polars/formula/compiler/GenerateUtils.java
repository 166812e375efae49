package com.lorbenex.polars.formula.compiler;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.Scope;
import io.airlift.bytecode.Variable;

import static io.airlift.bytecode.ParameterizedType.type;

/**
 * Reads and writes fields of the generated class (this) from generated code.
 */
public final class GenerateUtils {
    private GenerateUtils() {
    }

    /**
     * Code that loads this.fieldName.
     */
    public static BytecodeBlock getField(Scope scope, String fieldName, Class<?> fieldType) {
        Variable thisVariable = scope.getThis();
        return new BytecodeBlock()
                .append(thisVariable)
                .getField(thisVariable.getType(), fieldName, type(fieldType));
    }

    /**
     * Code that runs value, which must leave a value of fieldType on the stack, and stores it in
     * this.fieldName.
     */
    public static BytecodeBlock putValue2Field(Scope scope, String fieldName, Class<?> fieldType, BytecodeNode value) {
        Variable thisVariable = scope.getThis();
        return new BytecodeBlock()
                .append(thisVariable)
                .append(value)
                .putField(thisVariable.getType(), fieldName, type(fieldType));
    }
}
