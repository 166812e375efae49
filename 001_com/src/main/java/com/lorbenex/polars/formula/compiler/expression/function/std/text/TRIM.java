/*
 * Calls UTF8String.trim on a value cast to string, compiled to bytecode that returns a nullable
 * string. The constructor replaces the single argument with a string cast, and generateCall
 * evaluates it and calls trim unless the null flag is set.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

@StandardFunction(StdFunction.TRIM)
public class TRIM extends CallFunction {

    public TRIM(RowExpression... arguments) {
        super(arguments);
        // Replacing the argument with a string cast means any input type reaches trim as a
        // UTF8String, so no type check is overridden.
        arguments[0] = RowExpressions.castString(arguments[0]);
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        Preconditions.checkArgument(arguments.length == 1, wrongArgSizeMessage(arguments.length, new int[]{1}));
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        returnType = DataTypes.NULLABLE_STRING;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode child = rowExpressionCompiler.compile(arguments[0], context);
        // On a null input the flag is set to true explicitly, the argument's value is popped and a
        // null UTF8String is pushed. Otherwise trim is invoked on the value left on the stack, and
        // its result takes that value's place.
        return new BytecodeBlock()
            .setDescription("TRIM " + arguments[0].getType().getName())
            .append(child).append(new IfStatement().condition(context.getWasNull())
                .ifTrue(new BytecodeBlock()
                    .setDescription("左值为空的处理")
                    .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                    .pop(arguments[0].getPrimitiveType())
                    .pushJavaDefault(UTF8String.class))
                .ifFalse(new BytecodeBlock()
                    .setDescription("左值不空的处理")
                    .invokeVirtual(ParameterizedType.type(UTF8String.class), "trim", ParameterizedType.type(UTF8String.class))));
    }
}
