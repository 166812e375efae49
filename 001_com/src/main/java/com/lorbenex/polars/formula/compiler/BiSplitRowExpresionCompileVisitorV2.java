package com.lorbenex.polars.formula.compiler;

import com.lorbenex.polars.formula.compiler.expression.SplitRowExpression;

import io.airlift.bytecode.BytecodeBlock;

/**
 * Split compiling for the second lambda generator, which keeps lambda arguments as local variables
 * of the method being generated. A split inside a lambda body is compiled in place, because a
 * separate method could not see those variables; any other split gets its own method.
 */
public class BiSplitRowExpresionCompileVisitorV2 extends SplitRowExpresionCompileVisitor {

    public BiSplitRowExpresionCompileVisitorV2(RowExpressionCompiler rowExpressionCompiler, InputCompiler inputCompiler) {
        super(rowExpressionCompiler, inputCompiler);
    }

    @Override
    protected BytecodeBlock processSplitRowExpression(SplitRowExpression splitRowExpression, CompilerContext compilerContext) {
        if (lambdaScope.getCurrentLambda() != null) {
            return new BytecodeBlock().append(rowExpressionCompiler.compile(splitRowExpression.getOriginalExpression(), compilerContext));
        }
        return super.processSplitRowExpression(splitRowExpression, compilerContext);
    }
}
