/*
 * Compiles @literal, which passes its single argument through unchanged and reports itself as
 * foldable. The result type is copied from the argument, and generation loads parameter 0 through
 * an OutlierBytecodeBlock using its default loading.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.outlier;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function1Arg;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools.OutlierBytecodeBlock;

import io.airlift.bytecode.BytecodeNode;

@FunctionName("@literal")
public class MAKE_LITERAL extends Function1Arg {
    public MAKE_LITERAL(RowExpression... arguments) {
        super(arguments);
        // The result type mirrors the argument's, so wrapping a value does not change its typing.
        returnType = arguments[0].getType();
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        return new OutlierBytecodeBlock(compilerContext, rowExpressionCompiler)
                .registerParameters(arguments[0])
                .returnType(returnType)
                .defaultLoad(0)
                .visitEnd();
    }

    /**
     * Always true, so callers that check foldable() may fold this call whatever its argument is.
     */
    @Override
    public boolean foldable() {
        return true;
    }
}
