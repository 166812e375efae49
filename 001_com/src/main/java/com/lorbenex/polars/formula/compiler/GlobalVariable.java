package com.lorbenex.polars.formula.compiler;

import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.expression.BytecodeExpression;

/**
 * A value shared by all code generated for one expression (such as wasNull), read as an
 * expression and written through set.
 */
public abstract class GlobalVariable extends BytecodeExpression {
    private final String name;

    public GlobalVariable(String name, ParameterizedType type) {
        super(type);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Code that runs value, which must leave a value of this variable's type on the stack, and
     * stores it.
     */
    public abstract BytecodeNode set(BytecodeNode value);

    @Override
    protected String formatOneLine() {
        return name;
    }
}
