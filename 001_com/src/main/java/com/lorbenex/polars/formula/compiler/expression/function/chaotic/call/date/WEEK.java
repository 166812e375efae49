/*
 * Compiles week(date[, pattern]) into an int week number. The pattern is fixed at construction
 * from a constant second argument and defaults to F7. F1 delegates to getWeekOfYear, F7 uses
 * runF7's own numbering, and any other pattern compiles to a null result without evaluating the
 * date. For both known patterns, a null date is replaced by the clock reading taken during code
 * generation, and wasNull is cleared before the helper call.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date;

import com.lorbenex.polars.formula.FormulaProperties;
import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

@FunctionName("week")
public class WEEK extends CallFunction {
    private static final String F1 = "F1";
    private static final String F7 = "F7";
    private static final int MILLIS_PER_WEEK = 7 * 24 * 3600 * 1000;
    private String pattern;

    public WEEK(RowExpression[] arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 1 || arguments.length == 2,
                "expect 1 or 2 parameters but found " + arguments.length);
        arguments[0] = RowExpressions.castDate(arguments[0]);
        returnType = DataTypes.INT;
        if (arguments.length > 1) {
            // The second argument must be a ConstantExpression holding a String; anything else
            // fails here with a ClassCastException. An unrecognised pattern widens the return type
            // to NULLABLE_INT, matching the null that generateCall emits for it.
            pattern = (String) ((ConstantExpression) arguments[1]).getValue();
            if (!pattern.equals("F1") && !pattern.equals("F7")) {
                // week("2024-08-11 11:11:11", "")这种
                returnType = DataTypes.NULLABLE_INT;
            }
        } else {
            pattern = F7;
        }
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode date = rowExpressionCompiler.compile(arguments[0], context);
        if (pattern.equals(F1)) {
            // The pop assumes the date operand is a long, as provided by the castDate in the
            // constructor. The substitute timestamp is fixed when this method runs, not per row.
            return new BytecodeBlock()
                    .append(date)
                    .append(new IfStatement().condition(context.getWasNull()).ifTrue(
                            new BytecodeBlock().pop(long.class).push(System.currentTimeMillis())
                    ))
                    .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                    .invokeStatic(this.getClass(), "runF1", int.class, long.class);
        } else if (pattern.equals(F7)) {
            return new BytecodeBlock()
                    .append(date)
                    .append(new IfStatement().condition(context.getWasNull()).ifTrue(
                            new BytecodeBlock().pop(long.class).push(System.currentTimeMillis())
                    ))
                    .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                    .invokeStatic(this.getClass(), "runF7", int.class, long.class);
        } else {
            // week("2024-08-11 11:11:11", "")这种
            return new BytecodeBlock()
                    .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                    .push(0);
        }
    }

    @UsedByGeneratedCode
    public static int runF1(long millis) {
        // Week numbering is left entirely to DateFunctionHelper, using the configured first day of
        // week.
        return DateFunctionHelper.getWeekOfYear(millis, FormulaProperties.FIRST_DAY_OF_WEEK);
    }

    @UsedByGeneratedCode
    public static int runF7(long millis) {
        // Numbers weeks with weekDiff from an anchor week start. The anchor is the start of the
        // week containing the first day of the date's year. If the date's own week began before
        // that year, the previous year's anchor is used instead, so the count continues from it.
        // One is added only when the anchor week start equals that year's first day.
        long firstDayOfWeekOfGivenDate = DateFunctionHelper.truncWeek(millis, FormulaProperties.FIRST_DAY_OF_WEEK);
        long firstDayOfCurrentYear = DateFunctionHelper.truncYear(millis);
        if (firstDayOfWeekOfGivenDate < firstDayOfCurrentYear) {
            // millis处于前一年的某一周, 此时获取前一年最后一周的日期信息
            long firstDayOfLastYear = DateFunctionHelper.truncYear(firstDayOfCurrentYear - 86400000L);
            long firstDayOfWeekOfGivenDateLastYear = DateFunctionHelper.truncWeek(firstDayOfLastYear, FormulaProperties.FIRST_DAY_OF_WEEK);
            return firstDayOfWeekOfGivenDateLastYear == firstDayOfLastYear ? (int) DateFunctionHelper.weekDiff(firstDayOfWeekOfGivenDateLastYear, firstDayOfWeekOfGivenDate) + 1 : (int) DateFunctionHelper.weekDiff(firstDayOfWeekOfGivenDateLastYear, firstDayOfWeekOfGivenDate);
        }
        // millis处于所属年的某一周
        long firstDayOfWeekCurrentYear = DateFunctionHelper.truncWeek(firstDayOfCurrentYear, FormulaProperties.FIRST_DAY_OF_WEEK);
        return firstDayOfWeekCurrentYear == firstDayOfCurrentYear ? (int) DateFunctionHelper.weekDiff(firstDayOfWeekCurrentYear, firstDayOfWeekOfGivenDate) + 1 : (int) DateFunctionHelper.weekDiff(firstDayOfWeekCurrentYear, firstDayOfWeekOfGivenDate);
    }
}
