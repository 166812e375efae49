/*
 * Computes the difference between two dates in a unit named by a constant string third argument.
 * The constructor casts the first two arguments to dates and maps the unit string to a Unit
 * constant, whose methodName names one of the static diff methods here. generateCall emits a call
 * to that method by its string name. Every diff method takes (start, end) and returns an int,
 * counting local calendar days by shifting with the default time zone captured at class load. Null
 * dates are replaced by DateUtils.EXECL_DATE_ORIGIN_POINT, and a negative result becomes a #NUM!
 * error.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.date;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;
import com.lorbenex.polars.hihidata.data.column.ErrorValueType;
import com.lorbenex.polars.hihidata.data.formula.compiler.DateUtils;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function3Arg;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools.OutlierBytecodeBlock;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

import java.util.TimeZone;

import sun.util.calendar.ZoneInfo;

@FunctionName("datedif")
public class EXCEL_DATEDIF extends Function3Arg {
    final Unit unit;
    /**
     * Captured once when the class loads, so later changes to the default zone do not affect
     * truncDayAndKeepOffset.
     */
    final static ZoneInfo TIME_ZONE = (ZoneInfo) TimeZone.getDefault();

    public EXCEL_DATEDIF(RowExpression[] arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 3, "expect 3 parameters but found " + arguments.length);
        // The unit must be a string constant because it is turned into a method name when the
        // expression is built, not on each row.
        Preconditions.checkArgument(arguments[2] instanceof ConstantExpression && arguments[2].getType() == DataTypes.STRING);
        arguments[0] = RowExpressions.castDate(arguments[0]);
        arguments[1] = RowExpressions.castDate(arguments[1]);
        unit = checkUnit((String) ((ConstantExpression) arguments[2]).getValue());
        this.returnType = HiDataTypes.ERRABLE_NULLABLE_INT;
    }

    /**
     * Starts from y2 - y1 - 1 and adds 1 when the anniversary (end's year with start's month and
     * day) is on or before end. Example: start 2020-05-10 and end 2023-05-09 give 2, because
     * 2023-05-10 is after end; an end of 2023-05-10 gives 3.
     */
    public static int diffYear(long start, long end) {
        int y1 = DateFunctionHelper.getYear(start);
        int y2 = DateFunctionHelper.getYear(end);
        return y2 - y1 - 1 + (DateFunctionHelper.date(DateFunctionHelper.getYear(end), DateFunctionHelper.getMonth(start), DateFunctionHelper.getDayOfMonth(start)
        ) <= end ? 1 : 0);
    }

    /**
     * Takes the raw month distance from the year and month fields. It subtracts one when the day
     * span between the two dates is shorter than the day span between their truncMonth values,
     * which marks the final month as incomplete.
     */
    public static int diffMonths(long start, long end) {
        return (DateFunctionHelper.getYear(end) - DateFunctionHelper.getYear(start)) * 12 + DateFunctionHelper.getMonth(end) - DateFunctionHelper.getMonth(start) - (diffDays(start, end) < diffDays(DateFunctionHelper.truncMonth(start), DateFunctionHelper.truncMonth(end)) ? 1 : 0);
    }

    /**
     * Both instants are floored to the start of their local day first, so the difference is an
     * exact multiple of 86,400,000 ms and the division loses nothing. For example, 23:00 on one
     * day to 01:00 the next counts as 1.
     */
    public static int diffDays(long start, long end) {
        long e = truncDayAndKeepOffset(end);
        long s = truncDayAndKeepOffset(start);
        return (int) ((e - s) / 86400000L);
    }

    /**
     * Adds the zone offset for t, daylight saving included, then floors to a whole day. Java
     * division truncates toward zero, so a negative value first has a day subtracted unless it is
     * already a multiple. Example: t = -1 becomes -86,400,001, and -86,400,001 / 86,400,000 *
     * 86,400,000 = -86,400,000. The result stays in the offset-shifted scale, so it is only
     * meaningful against other values from this method.
     */
    public static long truncDayAndKeepOffset(long t) {
        t += TIME_ZONE.getOffset(t);
        if (t < 0) {
            //负数时向下取整到天
            t = t % 86400000L == 0 ? t : t - 86400000L;
        }
        return t / 86400000L * 86400000L;
    }

    /**
     * 忽略月和年，计算两个日期之间相差的天数
     */
    public static int diffDaysOfMonth(long start, long end) {
        int ds = DateFunctionHelper.getDayOfMonth(start);
        int de = DateFunctionHelper.getDayOfMonth(end);
        int me1 = DateFunctionHelper.getMonth(end);
        // When end's day is not earlier than start's, the plain day difference is the answer.
        // Otherwise start is moved to the month before end, stepping back a year when end is in
        // January, and the local-day distance is clamped at 0. Example: start day 20 with end
        // 2023-03-05 gives 2023-02-20 to 2023-03-05 = 13, and with end 2024-01-05 gives 2023-12-20
        // to 2024-01-05 = 16.
        if (ds <= de) {
            return de - ds;
        } else {
            boolean isJanuary = me1 == 1;
            if (isJanuary) {
                start = DateFunctionHelper.date(DateFunctionHelper.getYear(end) - 1, 12, ds);
            } else {
                start = DateFunctionHelper.date(DateFunctionHelper.getYear(end), me1 - 1, ds);
            }
            return Math.max(0, diffDays(start, end));
        }
    }

    /**
     * Remainder of the full month count, so 14 months gives 2. Java % keeps the sign, so a
     * negative month count stays negative and is reported as #NUM! by generateCall.
     */
    public static int diffMonthOfYear(long start, long end) {
        return diffMonths(start, end) % 12;
    }

    /**
     * Moves one date into the other's year and then counts local days between them. Outside March,
     * end's month and day are placed in start's year, or in the following year when that point
     * would fall before start. Example: start 2021-02-10 and end 2023-04-10 count 2021-02-10 to
     * 2021-04-10 = 59.
     */
    public static int diffDaysOfYear(long start, long end) {
        int monthS = DateFunctionHelper.getMonth(start);
        int monthE = DateFunctionHelper.getMonth(end);
        int daysS = DateFunctionHelper.getDayOfMonth(start);
        int daysE = DateFunctionHelper.getDayOfMonth(end);
        int yearS = DateFunctionHelper.getYear(start);
        int yearE = DateFunctionHelper.getYear(end);

        // An end in March is handled separately. If end's day is not earlier than start's, end's
        // month and day move to start's year, one year later when start's month is after March.
        // Otherwise start's month and day move to end's year, one year earlier unless start's
        // month is before March. Example: start 2020-01-15 and end 2023-03-20 count 2020-01-15 to
        // 2020-03-20 = 65 in leap 2020.
        if (monthE == 3) {
            if (daysE >= daysS) {
                int offsetYearS = (monthE >= monthS ? 0 : 1);
                return diffDays(start, DateFunctionHelper.date(yearS + offsetYearS, monthE, daysE));
            } else {
                int offsetYearE = (monthE > monthS ? 0 : 1);
                return diffDays(DateFunctionHelper.date(yearE - offsetYearE, monthS, daysS), end);
            }
        } else {
            if (monthE > monthS || (monthE == monthS && daysS <= daysE)) {
                return diffDays(start, DateFunctionHelper.date(yearS, monthE, daysE));
            }
            return diffDays(start, DateFunctionHelper.date(yearS + 1, monthE, daysE));
        }
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        super.initVariable(compilerContext);
        LabelNode end = new LabelNode();
        LabelNode error = new LabelNode();
        // A null start is dropped with POP2, wasNull is cleared and the origin date is pushed, and
        // a null end is treated the same way. If the end argument is an error, both long slots are
        // popped, 0 is pushed and control jumps to end, skipping the unit call. The unit method's
        // int is duplicated and IFLT sends a negative value to the error label, which sets #NUM!
        // and the error flag; a non-negative value goes straight to end.
        return new OutlierBytecodeBlock(compilerContext, rowExpressionCompiler)
                .setEnd(end)
                .registerParameters(arguments)
                .returnType(returnType)
                .loadArg0().ifErrorHappen().defaultStrategy()
                .handleNull().ifWasNull().customStrategy(new BytecodeBlock().append(OpCode.POP2).append(setWasNull(false)).push(DateUtils.EXECL_DATE_ORIGIN_POINT))
                //NULL 时用零日期代替
                //STACK:[long]

                .loadArg1().ifErrorHappen()
                .customStrategy(
                        new BytecodeBlock()
                                .append(OpCode.POP2)
                                .append(OpCode.POP2)
                                .push(0)
                                .gotoLabel(end)
                ).handleNull().ifWasNull().customStrategy(new BytecodeBlock().append(OpCode.POP2).append(setWasNull(false)).push(DateUtils.EXECL_DATE_ORIGIN_POINT))
                //STACK:[long],[long]
                .invokeStatic(EXCEL_DATEDIF.class, unit.methodName, int.class, long.class, long.class)
                //STACK:[int]
                .dup()
                .append(new JumpInstruction(OpCode.IFLT, error))
                //STACK:[int]
                .gotoLabel(end)
                .visitLabel(error)
                //结果为负数时报 #NUM! 错误
                .append(setErrorCode(ErrorValueType.NUM))
                .append(setWasError(true))
                .visitEnd();
    }

    /**
     * Each constant's methodName must match a static int(long, long) method of this class exactly,
     * because generateCall invokes it by that string.
     */
    private enum Unit {
        Y("diffYear"),
        M("diffMonths"),
        D("diffDays"),
        MD("diffDaysOfMonth"),
        YM("diffMonthOfYear"),
        YD("diffDaysOfYear");
        String methodName;

        Unit(String methodName) {
            this.methodName = methodName;
        }
    }

    private Unit checkUnit(String unit) {
        // The lookup is case-insensitive through toUpperCase, so "md" selects MD. Enum.valueOf
        // throws IllegalArgumentException for a name that is not a constant.
        Unit unitEnum = Unit.valueOf(unit.toUpperCase());
        Preconditions.checkNotNull(unitEnum, "datedif got bad unit: " + unit);
        return unitEnum;
    }
}
