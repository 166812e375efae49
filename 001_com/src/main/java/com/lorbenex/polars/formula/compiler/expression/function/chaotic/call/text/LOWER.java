/*
 * Compiles the lower formula function, which lower-cases one argument after casting it to string
 * and returns a nullable string.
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

@FunctionName("lower")
public class LOWER extends CallFunction {

    public LOWER(RowExpression... arguments) {
        super(arguments);
        // Exactly one argument is required; the cast on the next line lets non-string values be
        // lower-cased in their string form.
        Preconditions.checkArgument(arguments.length == 1, "expect 1 parameters but found " + arguments.length);
        arguments[0] = RowExpressions.castString(arguments[0]);
        returnType = DataTypes.NULLABLE_STRING;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode child = rowExpressionCompiler.compile(arguments[0], context);

        BytecodeBlock ret = new BytecodeBlock()
                .setDescription("LOWER " + arguments[0].getType().getName())
                .append(child);

        // Unlike len, a null argument propagates: wasNull is set to true, and the popped
        // placeholder is replaced by the Java default for UTF8String, which is null for a
        // reference type. Otherwise toLowerCase is invoked on the UTF8String on the stack, and its
        // result becomes the value.
        ret.append(new IfStatement().condition(context.getWasNull()).ifTrue(
                new BytecodeBlock().setDescription("左值为空的处理")
                        .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                        .pop(arguments[0].getPrimitiveType())
                        .pushJavaDefault(UTF8String.class)
        ).ifFalse(
                new BytecodeBlock().setDescription("左值不空的处理")
                        .invokeVirtual(UTF8String.class, "toLowerCase", UTF8String.class)
        ));
        return ret;
    }
}
