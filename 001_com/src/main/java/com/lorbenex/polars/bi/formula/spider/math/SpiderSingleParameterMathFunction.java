/*
 * Shared bytecode generation for one-argument math functions that map a double to a double through
 * a static Math method named by the subclass. The name is fetched once in the constructor.
 * castArgType converts the single argument to DOUBLE, and generateCall emits the call. A NULL
 * argument becomes 0.0 and the was-null flag is cleared first, so NULL yields f(0) rather than
 * NULL.
 */
package com.lorbenex.polars.bi.formula.spider.math;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunctionUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

abstract class SpiderSingleParameterMathFunction extends CallFunction {

    /**
     * Result of callMethodName(), fixed at construction and used by generateCall.
     */
    protected final String callMethodName;

    public SpiderSingleParameterMathFunction(RowExpression... arguments) {
        super(arguments);
        // Virtual call from the constructor that runs before subclass field initialisers, so
        // overrides must return a constant without reading their own fields.
        callMethodName = callMethodName();
    }

    abstract protected String callMethodName();

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        Preconditions.checkArgument(arguments.length == 1, wrongArgSizeMessage(arguments.length, 1));
    }

    @Override
    protected RowExpression[] castArgType(RowExpression[] arguments) {
        // Returns a new one-element array, so only the first argument is kept; checkArgSize
        // already demands exactly one.
        return new RowExpression[]{StdFunctionUtils.castTypeWithSameAttribute(arguments[0], DataTypes.DOUBLE)};
    }

    @Override
    protected void checkArgType(RowExpression... arguments) {

    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        returnType = DataTypes.NULLABLE_DOUBLE;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        Preconditions.checkArgument(callMethodName != null, "SingleParameterMathFun callMethodName is null");

        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);

        // Example with tan: NULL becomes 0.0 and Math.tan(0.0) returns 0.0, while 1.0 gives about
        // 1.557.
        return new BytecodeBlock()
                .append(left)
                .append(new IfStatement().condition(context.getWasNull()).ifTrue(new BytecodeBlock().pop(arguments[0].getPrimitiveType())
                        .pushJavaDefault(double.class)
                        .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))))
                .append(new BytecodeBlock().invokeStatic(Math.class, callMethodName, double.class, double.class));
    }
}
