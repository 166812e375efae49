/*
 * Compiles the formula function "repeat", which repeats a string a given number of times through
 * UTF8String.repeat. The constructor takes the string and an optional count, coerces them to
 * string and int, and declares a nullable string result. generateCall leaves the string on the
 * stack and evaluates the count on top of it. It normalises each null through the shared wasNull
 * flag, then invokes repeat with the string as receiver and the count as argument.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;

import static com.lorbenex.polars.formula.compiler.expression.RowExpressions.castInt;
import static com.lorbenex.polars.formula.compiler.expression.RowExpressions.castString;
import static com.lorbenex.polars.report.common.base.Preconditions.checkArgument;
import static io.airlift.bytecode.ParameterizedType.type;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantFalse;

@FunctionName("repeat")
public class REPEAT extends CallFunction {
    public REPEAT(RowExpression... arguments) {
        super(arguments);
        // One or two arguments are accepted; with one, the count defaults to 1 in generateCall.
        checkArgument(arguments.length == 2 || arguments.length == 1, "expect 1 or 2 parameters but found " + arguments.length);
        arguments[0] = castString(arguments[0]);
        if (arguments.length == 2) {
            arguments[1] = castInt(arguments[1]);
        }
        returnType = DataTypes.NULLABLE_STRING;
    }

    /**
     * Negative counts are made positive before repeating, so "ab" with -3 calls repeat(3), the
     * same as with 3. Math.abs leaves Integer.MIN_VALUE negative, so that one count reaches repeat
     * unchanged.
     */
    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // The string's code runs first so its value sits under the count, which is the
        // receiver-then-argument order that invokeVirtual repeat needs.
        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);
        // A missing count is compiled as the int constant 1, so repeat("ab") behaves like
        // repeat("ab", 1).
        BytecodeNode right = arguments.length == 2 ? rowExpressionCompiler.compile(arguments[1], context) : rowExpressionCompiler.compile(new ConstantExpression(Integer.valueOf(1), DataTypes.INT), context);
        // Both null branches reset the flag to false, so a null string does not make the count
        // look null. As a result the finished call never reports a null result, even though the
        // declared type is nullable.
        BytecodeNode wasNull = context.getWasNull();
        // a null string becomes empty, a null count becomes 1, otherwise the absolute count is used
        BytecodeBlock ret = new BytecodeBlock()
                .append(left)
                .append(
                        new IfStatement()
                                .condition(wasNull)
                                .ifTrue(new BytecodeBlock().setDescription("左值为空的处理")
                                        .append(context.getWasNull().set(constantFalse()))
                                        .pop(UTF8String.class)
                                        .append(rowExpressionCompiler.compile(new ConstantExpression("", DataTypes.STRING), context))
                                )
                ).append(right)
                .append(
                        new IfStatement()
                                .condition(wasNull)
                                .ifTrue(new BytecodeBlock().setDescription("右值为空的处理")
                                        .append(context.getWasNull().set(constantFalse()))
                                        .pop(int.class)
                                        .push(1)
                                        .invokeVirtual(
                                                type(UTF8String.class),
                                                "repeat",
                                                type(UTF8String.class),
                                                type(int.class))
                                ).ifFalse(new BytecodeBlock().setDescription("右值不为空的处理")
                                        .invokeStatic(
                                                type(Math.class),
                                                "abs",
                                                type(int.class),
                                                type(int.class))
                                        .invokeVirtual(
                                                type(UTF8String.class),
                                                "repeat",
                                                type(UTF8String.class),
                                                type(int.class))
                                )
                );
        // The returned block leaves exactly one value on the stack, the UTF8String produced by
        // repeat.
        return ret;
    }
}
