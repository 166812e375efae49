/*
 * Compiles days360, the number of days between two dates counted on a calendar of twelve 30-day
 * months. The constructor casts the two dates and the optional flag. generateCall pushes start,
 * end and the flag in that order, substituting the current time for a null date. cal then splits
 * each date into year, month and day, adjusts the day fields by the chosen rule and combines the
 * differences.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.utils.DateCodeFunctionHelper;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

import java.time.Year;

import static io.airlift.bytecode.ParameterizedType.type;

@FunctionName("days360")
public class DAYS360 extends CallFunction {

    /**
     * Accepts two or three arguments; when the third is absent, generateCall supplies the constant
     * false.
     */
    public DAYS360(RowExpression[] arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 2 || arguments.length == 3, "expect 2 parameters but found " + arguments.length);
        arguments[0] = RowExpressions.castDate(arguments[0]);
        arguments[1] = RowExpressions.castDate(arguments[1]);
        if (arguments.length > 2) {
            arguments[2] = RowExpressions.castBool(arguments[2]);
        }
        returnType = DataTypes.INT;
    }

    @UsedByGeneratedCode
    public static int cal(long start, long end, boolean method) {

        // 相差的天数，也可能小于0 实现方法getEncodedYearMonthDay(day) 主要是隐藏了时分秒
        long startEncoded = DateCodeFunctionHelper.getEncodedYearMonthDay(start);
        long endEncoded = DateCodeFunctionHelper.getEncodedYearMonthDay(end);

        int yearStart = DateCodeFunctionHelper.decodeYear(startEncoded);
        int monthStart = DateCodeFunctionHelper.decodeMonth(startEncoded);
        int dayStart = DateCodeFunctionHelper.decodeDayOfMonth(startEncoded);

        int yearEnd = DateCodeFunctionHelper.decodeYear(endEncoded);
        int monthEnd = DateCodeFunctionHelper.decodeMonth(endEncoded);
        int dayEnd = DateCodeFunctionHelper.decodeDayOfMonth(endEncoded);

        // With method true, a 31st on either side simply becomes the 30th.
        if (method) {
            if (dayStart == 31) {
                dayStart = 30;
            }
            if (dayEnd == 31) {
                dayEnd = 30;
            }
        } else {
            // Otherwise, a start on the 31st or on the last day of February counts as the 30th.
            // This runs before the end check, which reads the adjusted start day.
            if (dayStart == 31 || (monthStart == 2 && dayStart == (Year.isLeap(yearStart) ? 29 : 28))) {
                dayStart = 30;
            }

            if (dayEnd == 31) {
                // An end on the 31st rolls to the 1st of the next month when the start is before
                // the 30th; monthEnd may reach 13, which still works in the formula below. For
                // example, start month 1 day 15 and end month 3 day 31 give monthEnd 4 and dayEnd
                // 1, so 3 * 30 - 14 = 76, while method true gives 2 * 30 + 15 = 75.
                if (dayStart < 30) {
                    monthEnd++;
                    dayEnd = 1;
                } else {
                    dayEnd = 30;
                }
            }
        }
        return (yearEnd - yearStart) * 360 + (monthEnd - monthStart) * 30 + (dayEnd - dayStart);
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode right = rowExpressionCompiler.compile(arguments[1], context);
        // The flag node is appended last, so it sits on top of the two longs, matching cal's third
        // parameter.
        BytecodeNode method = arguments.length > 2 ? rowExpressionCompiler.compile(arguments[2], context) : BytecodeExpressions.constantBoolean(false);
        // Each null date is replaced by the clock read while this code is generated, and the flag
        // is cleared before the next operand is compiled.
        return new BytecodeBlock().setDescription("DAYS360 " + arguments[0].getType().getName() + " " + arguments[1].getType().getName())
                // compile left
                .append(left)
                .append(new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock()
                                .setDescription("左值为空的处理")
                                .pop(long.class)
                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                .push(System.currentTimeMillis())))
                // compile right
                .append(right)
                .append(new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock()
                                .setDescription("右值为空的处理")
                                .pop(long.class)
                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                .push(System.currentTimeMillis())))
                // compile method after two long currentTime
                .append(method)
                // cal
                .append(new BytecodeBlock()
                        .invokeStatic(type(getClass()),
                                "cal",
                                type(int.class),
                                type(long.class),
                                type(long.class),
                                type(boolean.class)
                        ));

    }

    /**
     * Always INT, the same as returnType.
     */
    @Override
    public DataType getType() {
        return DataTypes.INT;
    }
}
