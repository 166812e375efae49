/*
 * Turns a RowExpression into bytecode within a compiler context; getInputCompiler throws unless an
 * implementation overrides it.
 */
package com.lorbenex.polars.formula.compiler;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;

import io.airlift.bytecode.BytecodeNode;

public interface RowExpressionCompiler {
    BytecodeNode compile(RowExpression rowExpression, CompilerContext compilerContext);

    default InputCompiler getInputCompiler() {
        throw new UnsupportedOperationException("not implement");
    }
}
