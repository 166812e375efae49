/*
 * Compiles rand into one call to Math.random, which pushes a double in [0.0, 1.0). Any arguments
 * passed to the constructor are kept but never compiled.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.ParameterizedType;

@FunctionName("rand")
public class RAND extends CallFunction {
    public RAND(RowExpression[] arguments) {
        super(arguments);
        returnType = DataTypes.NULLABLE_DOUBLE;
    }

    /**
     * Both this and foldable return false because each run of Math.random yields a different
     * value. The result therefore cannot be computed once and reused.
     */
    @Override
    public boolean isIdempotent() {
        return false;
    }

    @Override
    public boolean foldable() {
        return false;
    }

    /**
     * The rowExpressionCompiler and context are not used, since the call needs no operands.
     */
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeBlock ret = new BytecodeBlock().setDescription("RAND");

                ret.append(new BytecodeBlock()
                        .invokeStatic(ParameterizedType.type(Math.class), "random", ParameterizedType.type(double.class))
                );

        return ret;
    }
}
