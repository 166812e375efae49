/*
 * Compiles weekdate(year, month, weekNumber, weekday) into a DATE timestamp. The month is first
 * normalised into 1..12, carrying whole years, and the week containing its first day is located
 * using the configured first day of week. Whole weeks and days are then added to that week start.
 * Generated code feeds the four int-cast arguments to the static run, which native code can also
 * call directly.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date;

import com.lorbenex.polars.formula.FormulaProperties;
import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByJNI;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

@FunctionName("weekdate")
public class WEEKDATE extends CallFunction {

    private static final int MILLIS_PER_DAY = 24 * 3600 * 1000;

    private static final int MILLIS_PER_WEEK = 7 * 24 * 3600 * 1000;

    public WEEKDATE(RowExpression[] arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 4, "expect 4 parameters but found " + arguments.length);
        arguments[0] = RowExpressions.castInt(arguments[0]);
        arguments[1] = RowExpressions.castInt(arguments[1]);
        arguments[2] = RowExpressions.castInt(arguments[2]);
        arguments[3] = RowExpressions.castInt(arguments[3]);
        returnType = DataTypes.DATE;
    }

    @UsedByGeneratedCode
    @UsedByJNI
    public static long run(int year, int month, int weekNumber, int week) {
        // Month 0 means December of the previous year. Months above 12 carry whole years, e.g. 14
        // gives year+1, month 2 and 24 gives year+1, month 12. Negative months count back from
        // there: -1 gives November of the previous year, and -13 gives November two years back
        // (-13/12 truncates to -1, so year-2, and 25/12*12 - 13 = 11).
        if (month == 0) {
            year -= 1;
            month = 12;
        } else if (month > 12) {
            year += (month - 1) / 12;
            month = month % 12 == 0 ? 12 : month % 12;
        } else if (month < 0) {
            year = year + month / 12 - 1;
            month = (12 - month) / 12 * 12 + month;
        }
        long firstDayOfGivenMonth = DateFunctionHelper.date(year, month);
        long firstDayOfWeekOfGivenMonth = DateFunctionHelper.truncWeek(firstDayOfGivenMonth, com.lorbenex.polars.formula.FormulaProperties.FIRST_DAY_OF_WEEK);
        // The (long) cast keeps the week offset from overflowing int. weekNumber 1 stays on the
        // located week start, and 0 moves one week before it.
        firstDayOfWeekOfGivenMonth += (weekNumber - 1) * (long) MILLIS_PER_WEEK;
        // Weekday -1 is treated as the seventh day, 6 days after the week start. Otherwise weekday
        // 1 is the week start itself and each further value adds one day, so 0 lands on the day
        // before. Example: weekNumber 2, weekday 3 gives week start + 7 + 2 = 9 days.
        if (week == -1) {
            firstDayOfWeekOfGivenMonth += 6 * MILLIS_PER_DAY;
        } else {
            firstDayOfWeekOfGivenMonth += (week - 1) * (long) MILLIS_PER_DAY;
        }
        return firstDayOfWeekOfGivenMonth;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode year = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode month = rowExpressionCompiler.compile(arguments[1], context);
        BytecodeNode weekNumber = rowExpressionCompiler.compile(arguments[2], context);
        BytecodeNode week = rowExpressionCompiler.compile(arguments[3], context);
        // Each null operand is replaced by 0 and wasNull is cleared, so a null month selects
        // December of the previous year through run's month-0 rule.
        return new BytecodeBlock()
                .append(year)
                .append(new IfStatement().condition(context.getWasNull()).ifTrue(
                        new BytecodeBlock().append(context.getWasNull().set(BytecodeExpressions.constantFalse())).pop(arguments[0].getPrimitiveType()).push(0)))
                .append(month)
                .append(new IfStatement().condition(context.getWasNull()).ifTrue(
                        new BytecodeBlock().append(context.getWasNull().set(BytecodeExpressions.constantFalse())).pop(arguments[1].getPrimitiveType()).push(0)))
                .append(weekNumber)
                .append(new IfStatement().condition(context.getWasNull()).ifTrue(
                        new BytecodeBlock().append(context.getWasNull().set(BytecodeExpressions.constantFalse())).pop(arguments[2].getPrimitiveType()).push(0)))
                .append(week)
                .append(new IfStatement().condition(context.getWasNull()).ifTrue(
                        new BytecodeBlock().append(context.getWasNull().set(BytecodeExpressions.constantFalse())).pop(arguments[3].getPrimitiveType()).push(0)))
                .invokeStatic(WEEKDATE.class, "run", long.class, int.class, int.class, int.class, int.class);
    }
}
