/*
 * Compiles a length function on a string into a call to UTF8String.getStringLen, returning an int.
 * It requires exactly one string-typed argument and guards the call with a wasNull check so that a
 * null input gives a null result.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;

@StandardFunction(StdFunction.CHARLENGTH)
public class CHARLENGTH extends CallFunction {

    public CHARLENGTH(RowExpression... arguments) {
        super(arguments);
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        Preconditions.checkArgument(arguments.length == 1, wrongArgSizeMessage(arguments.length, 1));
    }

    @Override
    protected void checkArgType(RowExpression... arguments) {
        // The argument type is checked rather than cast, so a non-string argument fails here
        // instead of being converted.
        Preconditions.checkArgument(
                DataTypes.isString(arguments[0].getType()),
                wrongArgTypeMessage(0, arguments[0].getType(), "String")
        );
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        // The result is NULLABLE_INT only when DataTypes.isNullable reports the argument type as
        // nullable; otherwise it is INT.
        returnType = DataTypes.isNullable(arguments[0].getType()) ? DataTypes.NULLABLE_INT : DataTypes.INT;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode node = rowExpressionCompiler.compile(arguments[0], context);
        // The compiled string stays on the stack as the receiver of getStringLen. On a null value
        // it is popped and 0 is pushed, with wasNull left set so the result reads as null rather
        // than as length 0.
        return new BytecodeBlock()
                .setDescription("LEN " + arguments[0].getType().getName())
                .append(node)
                .append(
                        // null check
                        new IfStatement().condition(context.getWasNull())
                                .ifTrue(
                                        new BytecodeBlock()
                                                .setDescription("参数为空的处理")
                                                .pop(arguments[0].getPrimitiveType())
                                                .pushJavaDefault(int.class)
                                ).ifFalse(
                                new BytecodeBlock()
                                        .setDescription("参数不空的处理")
                                        .invokeVirtual(UTF8String.class, "getStringLen", int.class)
                        )
                );

    }
}
