/*
 * Implements a formula function that turns three integer arguments into a lunar calendar string.
 * The constructor requires exactly three arguments and casts each one to int. Generated code
 * evaluates them in order, substitutes a value for each null, passes them to
 * LunarCalendarHelper.getLunarCalendar, and wraps the returned String as a UTF8String.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.utils.LunarCalendarHelper;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

@FunctionName("lunar")
public class LUNAR extends CallFunction {

    public LUNAR(RowExpression[] arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 3, "expect 3 parameters but found " + arguments.length);
        arguments[0] = RowExpressions.castInt(arguments[0]);
        arguments[1] = RowExpressions.castInt(arguments[1]);
        arguments[2] = RowExpressions.castInt(arguments[2]);
        returnType = DataTypes.STRING;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode year = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode month = rowExpressionCompiler.compile(arguments[1], context);
        // Each null check directly follows its own value, so the flag it tests belongs to that
        // argument, and clearing the flag leaves the final result reported as non-null.
        BytecodeNode day = rowExpressionCompiler.compile(arguments[2], context);
        // 为null的参数按0处理
        return new BytecodeBlock().append(year).append(processNull(arguments[0], context))
                .append(month).append(processNull(arguments[1], context))
                .append(day).append(processNull(arguments[2], context))
                .invokeStatic(LunarCalendarHelper.class, "getLunarCalendar", String.class, int.class, int.class, int.class)
                .invokeStatic(UTF8String.class, "fromString", UTF8String.class, String.class);
    }

    /**
     * If wasNull is set, this clears it, pops the value using its primitive type and pushes int 0;
     * otherwise the value stays as it is, so a null month yields getLunarCalendar(year, 0, day).
     */
    private BytecodeNode processNull (RowExpression arg, CompilerContext context) {
        return new IfStatement().condition(context.getWasNull())
                .ifTrue(new BytecodeBlock().append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                        .pop(arg.getPrimitiveType())
                        .push(0));
    }
}
