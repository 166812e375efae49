/*
 * Compiles a two-argument arctangent into bytecode that calls Math.atan2 after checking each
 * operand for null. Both arguments are cast to double, and the result type is nullable double.
 * arguments[1] is evaluated first, and arguments[0] only when arguments[1] is not null. A null in
 * either one yields 0.0, and the wasNull flag is left set rather than cleared.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.control.IfStatement;

@FunctionName("atan2")
public class ATAN2 extends CallFunction {

    public ATAN2(RowExpression[] arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 2, "expect 2 parameter but found " + arguments.length);
        arguments[0] = RowExpressions.castDouble(arguments[0]);
        arguments[1] = RowExpressions.castDouble(arguments[1]);
        returnType = DataTypes.createNullable(DataTypes.DOUBLE);
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode right = rowExpressionCompiler.compile(arguments[1], context);
        // Pushing right before left makes Math.atan2 receive arguments[1] as y and arguments[0] as
        // x. Example: atan2(1, 0) computes Math.atan2(0, 1) = 0.0, while atan2(0, 1) gives π/2.
        BytecodeBlock ret = new BytecodeBlock()
                .setDescription("ATAN2 " + arguments[0].getType().getName())
                .append(right);
        BytecodeNode wasNull = context.getWasNull();
        // On the first null, only the right value is on the stack, so one pop removes it. On the
        // second null both values are there, so two pops come before the default is pushed. Every
        // path therefore leaves one double, as Math.atan2 does. Both pops use the same primitive
        // type because both arguments were cast to double.
        ret.append(new IfStatement().condition(wasNull)
                .ifTrue(new BytecodeBlock()
                        .setDescription("atan左值为空")
                        .pop(arguments[0].getPrimitiveType())
                        .pushJavaDefault(double.class))
                .ifFalse(new BytecodeBlock()
                        .setDescription("atan 左值不空")
                        .append(left)
                        .append(new IfStatement().condition(wasNull)
                                .ifTrue(new BytecodeBlock()
                                        .setDescription("右值为空")
                                        .pop(arguments[1].getPrimitiveType())
                                        .pop(arguments[0].getPrimitiveType())
                                        .pushJavaDefault(double.class))
                                .ifFalse(new BytecodeBlock()
                                        .setDescription("calculate atan2")
                                        .invokeStatic(ParameterizedType.type(Math.class),
                                                "atan2",
                                                ParameterizedType.type(double.class),
                                                ParameterizedType.type(double.class),
                                                ParameterizedType.type(double.class))))));
        return ret;
    }
}
