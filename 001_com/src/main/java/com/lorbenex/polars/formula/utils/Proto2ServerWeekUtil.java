/*
 * Turns server-style week function calls into RowExpression trees, accepting an optional second
 * argument "sunday" or "monday" in any letter case. Sunday mode builds its own expressions, while
 * Monday mode or no mode falls back to the default week truncation or "@extract_week_of_year". It
 * also provides runtime helpers that compute a Sunday-based week number directly from millisecond
 * timestamps.
 */
package com.lorbenex.polars.formula.utils;

import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.time.DayOfWeek;

public class Proto2ServerWeekUtil {


    /**
     * With two arguments, the second must be a ConstantExpression, or the cast throws
     * ClassCastException. A null mode is handled the same as "monday".
     */
    public static RowExpression serverTruncWeek(final RowExpression[] args) {
        if (args.length == 2) {
            final String mode = (String) ((ConstantExpression) args[1]).getValue();
            if (mode != null && "sunday".equals(mode.toLowerCase())) {
                // Sunday mode passes both arguments on, the mode constant included.
                return RowExpressions.truncWeek(args);
            } else if (mode != null && !"monday".equals(mode.toLowerCase())) {
                throw new UnsupportedOperationException("仅支持sunday或者monday两种参数，传入参数为: " + mode);
            } else {
                return RowExpressions.truncWeek(args[0]);
            }
        } else {
            return RowExpressions.truncWeek(args[0]);
        }
    }


    public static RowExpression serverExtractWeek(RowExpression[] args) {

        if (args.length == 2) {
            final String mode = (String) ((ConstantExpression) args[1]).getValue();

            // Worked example: a date in the same Sunday-started week as its year's first day gives
            // 0 / week + 1 = 1, and a date one week later gives 2.
            if (mode != null && "sunday".equals(mode.toLowerCase())) {
                //返回【(日期所在周-今年第1周)/一周毫秒数】+1

                final RowExpression date = args[0];

                //日期所在周
                RowExpression currentWeek = serverTruncWeek(new RowExpression[]{date, RowExpressions.constant("sunday")});
                //今年第1周
                RowExpression firstWeek = serverTruncWeek(new RowExpression[]{RowExpressions.truncYear(date), RowExpressions.constant("sunday")});

                RowExpression minus = RowExpressions.minus(currentWeek, firstWeek);
                // Divisor is the number of milliseconds in one week, 604800000.
                RowExpression divide = RowExpressions.divide(minus, RowExpressions.constantLong(7 * 24 * 60 * 60 * 1000L));
                RowExpression addAndPlusOne = RowExpressions.add(divide, RowExpressions.constant(1));

                return RowExpressions.cast(addAndPlusOne, DataTypes.NULLABLE_INT);
            } else if (mode != null && !"monday".equals(mode.toLowerCase())) {
                throw new UnsupportedOperationException("仅支持sunday或者monday两种参数，传入参数为: " + mode);
            } else {
                //monday或未指定时使用@extract_week_of_year
                return RowExpressions.call("@extract_week_of_year", args[0]);
            }
        } else {
            // Any argument count other than two passes the whole array to the call.
            return RowExpressions.call("@extract_week_of_year", args);
        }
    }

    /**
     * Returns a timestamp from Sunday-based week truncation, not a count.
     */
    public static long yearWeekCountSunday(long input) {
        return WeekFunctionHelper.truncISOWeekOfYear(input, DayOfWeek.SUNDAY);
    }

    /**
     * Computes the same result as serverExtractWeek's Sunday mode, but on a plain timestamp: a gap
     * of 1209600000 ms gives 2 whole weeks, plus 1, so 3.
     */
    public static int weekCountSunday(long input) {
        long first  = Proto2ServerWeekUtil.yearWeekCountSunday(input);
        long second = Proto2ServerWeekUtil.yearWeekCountSunday(DateFunctionHelper.truncYear(input));
        long diff = first - second;
        long weeks = diff / 604800000L;
        long weeksPlusOne = weeks + 1L;
        return (int) weeksPlusOne;
    }

}
