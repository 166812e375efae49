/*
 * Compiles the RIGHT call, which takes a count of characters from the end of a string; the count
 * defaults to 1. The constructor casts the text to string and the optional count to int. The
 * generated code evaluates the text and stops with a null result when the text is null. Otherwise
 * it pushes the count and calls processRight.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.UTF8Strings;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

/**
 * RIGHT，返回字符串右侧指定个数的字符，默认取1个
 */
@FunctionName("right")
public class RIGHT extends CallFunction {

    public RIGHT(RowExpression... arguments) {
        super(arguments);
        // Only one or two arguments are accepted.
        Preconditions.checkArgument(arguments.length == 1 || arguments.length == 2, "expect 1 or 2 parameters but found " + arguments.length);
        arguments[0] = RowExpressions.castString(arguments[0]);
        if (arguments.length == 2) {
            arguments[1] = RowExpressions.castInt(arguments[1]);
        }
        returnType = DataTypes.NULLABLE_STRING;
    }


    @UsedByGeneratedCode
    public static UTF8String processRight(UTF8String utf8String, int len) {
        // A negative count is treated as 0.
        len = Math.max(0, len);
        // The bound is the character count, so a count longer than the text returns a copy of the
        // whole text. For example, processRight("abc", 5) gives "abc".
        if (len > utf8String.getStringLen()) {
            return UTF8Strings.copy(utf8String);
        }
        // Asks substring for len characters starting at -len. With len 0 this is substring(0, 0).
        return utf8String.substring(-len, len);
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode first = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode second ;
        if (arguments.length == 2) {
            second = rowExpressionCompiler.compile(arguments[1], context);
        } else {
            // With no count argument the constant 1 is compiled, so RIGHT(text) calls
            // processRight(text, 1).
            second = rowExpressionCompiler.compile(new ConstantExpression(1, DataTypes.INT), context);
        }
        BytecodeNode wasNull = context.getWasNull();
        // Unlike the other text functions here, a null text sets wasNull to true and leaves a null
        // reference as the result, and the count is not evaluated. A null count clears the flag
        // and is replaced by 1, the same as an omitted count.
        BytecodeBlock ret = new BytecodeBlock().setDescription("processRight " + arguments[0].getType().getName())
                .append(first)
                .append(new IfStatement().condition(wasNull)
                        .ifTrue(new BytecodeBlock().append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                                .pop(UTF8String.class).pushJavaDefault(UTF8String.class)).ifFalse(new BytecodeBlock().append(second).append(new IfStatement().condition(wasNull)
                                .ifTrue(new BytecodeBlock().append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                        .pop(int.class).push(1)))
                                .invokeStatic(ParameterizedType.type(getClass()), "processRight", ParameterizedType.type(UTF8String.class), ParameterizedType.type(UTF8String.class), ParameterizedType.type(int.class))));
        return ret;
    }
}
