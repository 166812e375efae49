/*
 * Compiles a two-argument formula call that compares two texts for equality and declares a
 * non-null boolean result. The constructor casts both arguments to strings. generateCall evaluates
 * the right argument first and parks its value and null flag in temporary variables. It then
 * evaluates the left argument and chooses among four null cases. Only the case where both sides
 * are non-null reaches UTF8String.equals; every other case pushes a constant.
 */
package com.lorbenex.polars.bi.formula.spider.text;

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
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

/**
 * @Description Excel函数记录：Exact
 */
@FunctionName(value = "spiderexact", isStatic = true)
public class SpiderExact extends CallFunction {

    public SpiderExact(RowExpression[] arguments) {
        super(arguments);
        // Exactly two arguments are required, and the casts replace both elements of the passed
        // array.
        Preconditions.checkArgument(arguments.length == 2, "expect 2 parameters but found " + arguments.length);
        arguments[0] = RowExpressions.castString(arguments[0]);
        arguments[1] = RowExpressions.castString(arguments[1]);
        returnType = DataTypes.BOOL;
    }


    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode right = rowExpressionCompiler.compile(arguments[1], context);
        // These temporaries are needed because the left argument is evaluated afterwards and
        // overwrites the shared null flag. Without rightWasNull, the right side's nullness would
        // be lost. rightValue keeps the right string off the stack, so the left value can be
        // tested and popped on its own.
        Variable rightValue = context.getScope().createTempVariable(arguments[1].getPrimitiveType());
        Variable rightWasNull = context.getScope().createTempVariable(boolean.class);

        // Outcome table: null against null gives true; null against 'a', or 'a' against null,
        // gives false; and 'a' against 'b' gives whatever left.equals(rightValue) returns. In the
        // null branches the flag is reset, so the pushed constant counts as a real boolean rather
        // than a null.
        return new BytecodeBlock().append(right)
                .putVariable(rightValue)
                .append(rightWasNull.set(context.getWasNull()))
                .append(left)
                .append(new IfStatement("Exact 左值处理").condition(context.getWasNull())
                        // 未考虑空串的情况
                        .ifTrue(new BytecodeBlock()
                                .pop(arguments[0].getPrimitiveType())
                                // 左为null右为null，返回true
                                .append(new IfStatement("left is null and deal with right").condition(rightWasNull)
                                        .ifTrue(new BytecodeBlock().push(true)
                                                // 置空标记复原
                                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                        )
                                        // 左为null右非null，返回false
                                        .ifFalse(new BytecodeBlock().push(false)
                                                // 置空标记复原
                                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                        )
                                )
                        ).ifFalse(new BytecodeBlock()
                                        // 左非null右为null，返回false
                                        // 举个例子：left = 1231，right = null
                                        // 输出 1231 = null 或者 1231 null
                                        // 输出值为false
                                        .append(new IfStatement().condition(rightWasNull)
                                                .ifTrue(new BytecodeBlock()
                                                        .pop(arguments[0].getPrimitiveType())
                                                        .push(false)
                                                        // 置空标记复原
                                                        .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                                )
                                                .ifFalse(new BytecodeBlock()
                                                        // 左非null右非null，正常调用库函数的equals
                                                        .append(rightValue)
                                                        .invokeVirtual(ParameterizedType.type(UTF8String.class), "equals", ParameterizedType.type(boolean.class), ParameterizedType.type(Object.class)))
                                        )
                                )
                        );
    }

}
