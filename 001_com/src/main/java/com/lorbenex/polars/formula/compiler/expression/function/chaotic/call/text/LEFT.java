/*
 * Compiles the left formula, which returns the first characters of a text value and takes one
 * character when no count is given. Both arguments are coerced in the constructor. The generated
 * code checks each argument for null before calling processLeft.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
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

@FunctionName("left")
public class LEFT extends CallFunction {
    /**
     * One or two arguments are accepted; the text is cast to string and the optional count to int.
     */
    public LEFT(RowExpression... arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 1 || arguments.length == 2, "expect 1 or 2 parameters but found " + arguments.length);
        arguments[0] = RowExpressions.castString(arguments[0]);
        if (arguments.length >= 2) {
            arguments[1] = RowExpressions.castInt(arguments[1]);
        }
        returnType = DataTypes.NULLABLE_STRING;
    }

    /**
     * A count above the character length returns a copy of the whole text, e.g. "hello" with 10
     * gives "hello". Otherwise substring is called with start 1 and the count, so counts of zero
     * or below reach substring unchanged.
     */
    public static UTF8String processLeft(UTF8String value, int len) {
        if (len > value.getStringLen()) {
            return UTF8Strings.copy(value);
        }
        return value.substring(1, len);
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode first = rowExpressionCompiler.compile(arguments[0], context);
        // Without a count a constant 1 is compiled, so left(x) is handled like left(x, 1).
        BytecodeNode second = arguments.length == 2 ? rowExpressionCompiler.compile(arguments[1], context) : rowExpressionCompiler.compile(new ConstantExpression(1, DataTypes.INT), context);

        BytecodeNode wasNull = context.getWasNull();

        // A null text gives a null result. A null count is not propagated: wasNull is reset to
        // false and 1 is pushed in its place, so left(x, null) acts as left(x, 1). Without that
        // reset the row would still be flagged null.
        BytecodeBlock ret = new BytecodeBlock().setDescription("LEFT " + arguments[0].getType().getName()).append(first)
                .append(new IfStatement().condition(wasNull).ifTrue(new BytecodeBlock().append(context.getWasNull().set(BytecodeExpressions.constantTrue())).pop(UTF8String.class).pushJavaDefault(UTF8String.class))
                        .ifFalse(new BytecodeBlock().append(second).append(new IfStatement().condition(wasNull)
                                .ifTrue(new BytecodeBlock().append(context.getWasNull().set(BytecodeExpressions.constantFalse())).pop(int.class).push(1)))
                                .invokeStatic(ParameterizedType.type(getClass()), "processLeft", ParameterizedType.type(UTF8String.class), ParameterizedType.type(UTF8String.class), ParameterizedType.type(int.class))));

        return ret;
    }
}
