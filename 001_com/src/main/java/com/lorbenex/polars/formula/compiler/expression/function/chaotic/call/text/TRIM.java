/*
 * Compiles the one-argument trim call. The argument is cast to string, a null input stays null,
 * and a non-null value is replaced by the result of UTF8String.trim() called in the generated
 * code.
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
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

/**
 * trim
 * <p>
 * 返回值:VARCHAR
 *
 */
@FunctionName("trim")
public class TRIM extends CallFunction {

    /**
     * Exactly one argument is allowed. The string cast is applied in place so the compiled child
     * yields a UTF8String, and the declared return type is nullable because null inputs pass
     * through.
     */
    public TRIM(RowExpression... arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 1, "expect 1 parameters but found " + arguments.length);
        // 参数类型校验,自动转换
        arguments[0] = RowExpressions.castString(arguments[0]);
        returnType = DataTypes.NULLABLE_STRING;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode child = rowExpressionCompiler.compile(arguments[0], context);
        // The wasNull flag set by the child picks the branch. On null the flag is kept true, the
        // child's placeholder is popped and the Java default for UTF8String (null) is pushed, so
        // callers still see a null result. Otherwise trim is invoked virtually on the UTF8String
        // already on the stack, and its return value takes that value's place.
        BytecodeBlock ret = new BytecodeBlock().setDescription("TRIM " + arguments[0].getType().getName())
                .append(child);
        // 左值为空的处理
        ret.append(new IfStatement().condition(context.getWasNull())
                .ifTrue(new BytecodeBlock().setDescription("左值为空的处理")
                        .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                        .pop(arguments[0].getPrimitiveType())
                        .pushJavaDefault(UTF8String.class))
                .ifFalse(new BytecodeBlock().setDescription("左值不空的处理")
                        .invokeVirtual(
                                ParameterizedType.type(UTF8String.class),
                                "trim",
                                ParameterizedType.type(UTF8String.class))));
        return ret;
    }

}
