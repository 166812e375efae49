/*
 * Compiles the one-argument formula function "proper" into bytecode that turns a string into
 * whatever UTF8StringUtils.proper returns for it, or into null when the input is null. The
 * constructor fixes the argument count, coerces the argument to a string and declares a nullable
 * string result. generateCall then emits the argument's code followed by a branch on the shared
 * wasNull flag.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.utils.UTF8StringUtils;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;

import static com.lorbenex.polars.formula.compiler.expression.RowExpressions.castString;
import static com.lorbenex.polars.report.common.base.Preconditions.checkArgument;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantTrue;

@FunctionName("proper")
public class PROPER extends CallFunction {
    public PROPER(RowExpression... arguments) {
        super(arguments);
        // Any other count fails here, before the argument array is changed.
        checkArgument(arguments.length == 1, "expect 1 parameter but found " + arguments.length);
        // The cast is written back into the array that generateCall later compiles, so the value
        // it leaves on the stack is a UTF8String.
        arguments[0] = castString(arguments[0]);
        returnType = DataTypes.NULLABLE_STRING;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode child = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeBlock ret = new BytecodeBlock().setDescription("PROPER " + arguments[0].getType().getName()).append(child);
        // The argument's value is already on the stack when this branch runs. The null branch pops
        // it, pushes a null UTF8String and keeps wasNull true, so callers see a null result. The
        // other branch hands the value straight to proper, which consumes it and pushes the
        // result.
        ret.append(
                new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock().setDescription("左值为空的处理")
                                .append(context.getWasNull().set(constantTrue()))
                                .pop(arguments[0].getPrimitiveType())
                                .pushJavaDefault(UTF8String.class)
                        ).ifFalse(new BytecodeBlock().setDescription("左值不空的处理")
                                .invokeStatic(UTF8StringUtils.class, "proper", UTF8String.class, UTF8String.class)
                        )
        );
        return ret;
    }
}
