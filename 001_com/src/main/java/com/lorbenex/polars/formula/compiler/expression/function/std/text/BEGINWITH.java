/*
 * Compiles a prefix test between two strings into bytecode that calls startsWith on the first
 * string, with the second as its argument. The constructor coerces both arguments to strings.
 * generateCall evaluates them left to right and short-circuits on the first null, leaving wasNull
 * set so the boolean result reads as null.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunctionUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.control.IfStatement;

@StandardFunction(StdFunction.BEGINWITH)
public class BEGINWITH extends CallFunction {

    public BEGINWITH(RowExpression... arguments) {
        super(arguments);
        // Both sides become strings so that the receiver and the argument of UTF8String.startsWith
        // have the expected type.
        arguments[0] = StdFunctionUtils.castTypeWithSameAttribute(arguments[0], DataTypes.STRING);
        arguments[1] = StdFunctionUtils.castTypeWithSameAttribute(arguments[1], DataTypes.STRING);
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        Preconditions.checkArgument(arguments.length == 2, wrongArgSizeMessage(arguments.length, 2));
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        // The result is non-nullable BOOL only when neither argument can be null; if either is
        // null or nullable, it is NULLABLE_BOOL.
        this.returnType = !DataTypes.isNullOrNullable(arguments[0].getType()) && !DataTypes.isNullOrNullable(arguments[1].getType()) ? DataTypes.BOOL : DataTypes.NULLABLE_BOOL;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // Both operands are compiled here, but node2 is only appended on the path where the left
        // value is not null.
        BytecodeNode node1 = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode node2 = rowExpressionCompiler.compile(arguments[1], context);
        BytecodeNode wasNull = context.getWasNull();
        // The left string is evaluated first and stays on the stack beneath the right one, which
        // makes it the receiver of the virtual call.
        BytecodeBlock ret = new BytecodeBlock()
                .setDescription("ENDWith " + arguments[0].getType().getName() + " " + arguments[1].getType().getName())
                .append(node1);
        // If the left value is null, it is popped, false is pushed and the right side is never
        // evaluated. If the right value is null, the two strings are popped in reverse order,
        // right first since it is on top, and then false is pushed. Otherwise startsWith consumes
        // both and leaves the boolean.
        ret.append(
                new IfStatement().condition(wasNull)
                        .ifTrue(
                                new BytecodeBlock()
                                        .setDescription("左值为空的处理")
                                        .pop(arguments[0].getPrimitiveType())
                                        .pushJavaDefault(boolean.class)
                        ).ifFalse(
                        new BytecodeBlock()
                                .setDescription("左值不为空")
                                .append(node2)
                                .append(new IfStatement().condition(wasNull)
                                        .ifTrue(
                                                new BytecodeBlock()
                                                        .setDescription("右值为空")
                                                        .pop(arguments[1].getPrimitiveType())
                                                        .pop(arguments[0].getPrimitiveType())
                                                        .pushJavaDefault(boolean.class)
                                        ).ifFalse(
                                        new BytecodeBlock().invokeVirtual(ParameterizedType.type(UTF8String.class), "startsWith", ParameterizedType.type(boolean.class), ParameterizedType.type(UTF8String.class))
                                )
                                )
                )

        );
        // Every path through this block leaves a single boolean on the stack.
        return ret;
    }
}
