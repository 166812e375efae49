/*
 * Base for the cast helpers. It keeps the cast's argument expressions and compiler context.
 * Subclasses supply, for a source data type, a function that builds the conversion bytecode.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.cast;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.spi.data.type.DataType;

import io.airlift.bytecode.BytecodeBlock;

import java.util.function.Function;

public abstract class CastHelper {
    /**
     * Subclasses read arguments[0] for the source's type and primitive type.
     */
    protected RowExpression[] arguments;
    protected final CompilerContext compilerContext;

    public CastHelper(CompilerContext compilerContext, RowExpression... args) {
        this.arguments = args;
        this.compilerContext = compilerContext;
    }

    /**
     * The returned function's block consumes the source value on the stack and leaves the
     * converted value.
     */
    public abstract Function<RowExpressionCompiler, BytecodeBlock> getCastFuncSupplier(DataType srcType);

}
