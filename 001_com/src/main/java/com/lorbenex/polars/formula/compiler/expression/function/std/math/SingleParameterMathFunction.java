/*
 * Base for one-argument math functions that compile to a static java.lang.Math method taking and
 * returning a double. Subclasses only supply the method name. This class requires exactly one
 * numeric argument, casts it to double, fixes the return type to nullable double and emits the
 * null check around the call.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.math;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.control.IfStatement;

abstract class SingleParameterMathFunction extends CallFunction {

    /**
     * Cached from callMethodName() at construction; generateCall refuses to emit code if it is
     * null.
     */
    private final String callMethodName;

    public SingleParameterMathFunction(RowExpression... arguments) {
        super(arguments);
        // The cast target keeps the argument's nullability: a null or nullable input is cast to
        // NULLABLE_DOUBLE and any other to DOUBLE, with the type name passed to CAST as a string
        // constant.
        arguments[0] = StdFunction.CAST.call(arguments[0], RowExpressions.constant(DataTypes.isNullOrNullable(arguments[0].getType()) ? DataTypes.NULLABLE_DOUBLE.toString() : DataTypes.DOUBLE.toString()));
        // callMethodName() runs before the subclass constructor body, so implementations must
        // return a value that does not depend on subclass fields, as the literal strings in SIN
        // and TAN do.
        callMethodName = callMethodName();
    }

    /**
     * Must name a static Math method of shape double(double), because generateCall looks it up
     * with exactly that descriptor.
     */
    abstract protected String callMethodName();

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        Preconditions.checkArgument(arguments.length == 1, wrongArgSizeMessage(arguments.length, 1));
    }

    @Override
    protected void checkArgType(RowExpression... arguments) {
        Preconditions.checkArgument(
                DataTypes.isNumber(arguments[0].getType()),
                wrongArgTypeMessage(0, arguments[0].getType(), "Number")
        );

    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        returnType = DataTypes.NULLABLE_DOUBLE;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        Preconditions.checkArgument(callMethodName != null, "SingleParameterMathFun callMethodName is null");
        BytecodeNode arg = rowExpressionCompiler.compile(arguments[0], context);
        // A null argument is popped and replaced by 0.0 with wasNull left set, so the result reads
        // as null and Math is never called.
        return new BytecodeBlock()
                .append(arg)
                .append(
                        new IfStatement().condition(context.getWasNull())
                                .ifTrue(
                                        new BytecodeBlock().pop(arguments[0].getPrimitiveType()).pushJavaDefault(double.class)
                                )
                                .ifFalse(
                                        new BytecodeBlock()
                                                .invokeStatic(ParameterizedType.type(Math.class), callMethodName, ParameterizedType.type(double.class), ParameterizedType.type(double.class))// append call Math.<callMethodName>
                                )
                );
    }
}
