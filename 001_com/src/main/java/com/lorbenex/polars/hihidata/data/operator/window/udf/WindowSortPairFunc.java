/*
 * Declares three formula functions, registered by name, that build a pair of two values for window
 * sorting and read either half back. Each constructor only derives the call's return type from the
 * argument types. The encoder pairs the types of its two arguments into a WindowSortPairType, and
 * the two decoders require such a pair type and return its first or second component type. Every
 * generateCall throws, so none of these calls can be turned into bytecode here.
 */
package com.lorbenex.polars.hihidata.data.operator.window.udf;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function1Arg;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function2Arg;
import com.lorbenex.polars.report.common.base.Preconditions;

import io.airlift.bytecode.BytecodeNode;

public class WindowSortPairFunc {
    @FunctionName("cast2windowSortPair")
    public static class WindowSortPairEncodeFunc extends Function2Arg {

        public WindowSortPairEncodeFunc(RowExpression[] arguments) {
            super(arguments);
            // Argument order fixes the pair order: argument 0 becomes the component compared
            // first, and argument 1 becomes the tie-breaker.
            this.returnType = new WindowSortPairType(arguments[0].getType(), arguments[1].getType());
        }

        @Override
        public BytecodeNode generateCall(RowExpressionCompiler compiler, CompilerContext context) {
            throw new UnsupportedOperationException(this.getClass().getSimpleName());
        }
    }

    @FunctionName("windowSortPair2first")
    public static class WindowSortPairDecodeFirstFunc extends Function1Arg {
        public WindowSortPairDecodeFirstFunc(RowExpression[] arguments) {
            super(arguments);
            // Fails the check before the cast below when the argument is not a pair type, instead
            // of failing with a ClassCastException.
            Preconditions.checkArgument(arguments[0].getType() instanceof WindowSortPairType);
            this.returnType = ((WindowSortPairType) arguments[0].getType()).getFirst();
        }

        @Override
        public BytecodeNode generateCall(RowExpressionCompiler compiler, CompilerContext context) {
            throw new UnsupportedOperationException(this.getClass().getSimpleName());
        }
    }

    @FunctionName("windowSortPair2second")
    public static class WindowSortPairDecodeSecondFunc extends Function1Arg {

        public WindowSortPairDecodeSecondFunc(RowExpression[] arguments) {
            super(arguments);
            Preconditions.checkArgument(arguments[0].getType() instanceof WindowSortPairType);
            this.returnType = ((WindowSortPairType) arguments[0].getType()).getSecond();
        }

        @Override
        public BytecodeNode generateCall(RowExpressionCompiler compiler, CompilerContext context) {
            throw new UnsupportedOperationException(this.getClass().getSimpleName());
        }
    }
}
