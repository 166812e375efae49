/*
 * Compiles the STARTWITH call, which tests whether the first string begins with the second, into
 * bytecode that produces a plain boolean. Both arguments are cast to string. A null on either side
 * makes the result false and clears wasNull. UTF8String.startsWith is called only when both values
 * are present.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

/**
 * 返回布尔类型 判断参数1是否以参数2开头
 */
@FunctionName("startwith")
public class STARTWITH extends CallFunction {

    public STARTWITH(RowExpression[] arguments) {
        super(arguments);
        // The return type is plain BOOL, and every null path below pushes false rather than
        // leaving a null.
        Preconditions.checkArgument(arguments.length == 2, "expect 2 parameters but found " + arguments.length);
        returnType = DataTypes.BOOL;
        arguments[0] = RowExpressions.castString(arguments[0]);
        arguments[1] = RowExpressions.castString(arguments[1]);
    }


    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // Both arguments are compiled up front. The right one is appended only inside the non-null
        // branch of the left check, so it is not evaluated when the left is null.
        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode right = rowExpressionCompiler.compile(arguments[1], context);

        BytecodeBlock ret = new BytecodeBlock().setDescription("STARTWITH " + arguments[0].getType().getName() + " " + arguments[1].getType().getName())
                .append(left);
        BytecodeNode wasNull = context.getWasNull();
        // When the right value is null, the left string is still on the stack beneath it, so both
        // are popped before false is pushed. Every branch then leaves exactly one boolean.
        // Example: STARTWITH("abc", null) gives false with wasNull cleared.
        ret.append(
                new IfStatement().condition(wasNull).ifTrue(new BytecodeBlock().setDescription("左值为空的处理")
                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse())).pop(arguments[0].getPrimitiveType())
                                .push(false))
                        .ifFalse(new BytecodeBlock().setDescription("左值不为空").append(right).append(new IfStatement().condition(wasNull).ifTrue(
                                        new BytecodeBlock().setDescription("右值为空")
                                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse())).pop(arguments[1].getPrimitiveType())
                                                .pop(arguments[0].getPrimitiveType())
                                                .push(false)).ifFalse(
                                        new BytecodeBlock()
                                                .invokeVirtual(UTF8String.class, "startsWith", boolean.class, UTF8String.class))))
        );
        return ret;
    }
}
