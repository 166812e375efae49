/*
 * Registers fdl_monthdelta, which moves a timestamp by calendar months, keeping the time of day
 * and clamping the day of month to the target month's length.
 */
package com.fr.dp.formula.polars.function.offstd;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.utils.DateCodeFunctionHelper;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;

@FunctionName("fdl_monthdelta")
public class MONTHDELTA extends TimeDeltaFunctionBase {

    /**
     * Indexed by month - 1; true marks the 31-day months: January, March, May, July, August,
     * October and December.
     */
    private static final boolean[] IS_BIG_MONTH = new boolean[]{true, false, true, false, true, false, true, true, false, true, false, true};

    public MONTHDELTA(RowExpression[] arguments) {
        super(arguments);
    }

    public static long run(long date, int delta) {
        return monthDelta(date, delta);
    }

    public static long monthDelta(long date, int deltaMonth) {
        long code = DateCodeFunctionHelper.getEncodedYearMonthDay(date);
        int year = DateCodeFunctionHelper.decodeYear(code);
        int month = DateCodeFunctionHelper.decodeMonth(code);
        int day = DateCodeFunctionHelper.decodeDayOfMonth(code);
        long diff = date - DateFunctionHelper.truncDay(date);
        int temp = deltaMonth + month;
        // Java division truncates toward zero, so the non-positive branch subtracts 12 first.
        // January with delta -1 gives temp 0 and (0 - 12) / 12 = -1 year, and January with delta
        // 12 gives (13 - 1) / 12 = 1 year.
        year += (temp <= 0 ? temp - 12 : temp - 1) / 12;
        // A remainder of 0 means December. A negative remainder wraps forward, so temp -2 gives -2
        // % 12 = -2, then 12 - 2 = 10, which is October.
        month =  (deltaMonth + month) % 12 == 0 ? 12 : (deltaMonth + month) % 12;
        month = month < 0 ? 12 + month : month;
        // Clamps the day. 31 January plus one month becomes 29 February in a leap year and 28
        // February otherwise, and 31 in a 30-day month becomes 30.
        if (!IS_BIG_MONTH[month - 1]) {
            if (month == 2) {
                // 闰年
                if ((year & 3) == 0 && (year % 100 != 0 || year % 400 == 0)) {
                    day = Math.min(day, 29);
                } else {
                    day = Math.min(day, 28);
                }
            } else {
                if (day == 31) {
                    //30号不用处理了
                    day = 30;
                }
            }
        }
        return DateFunctionHelper.date(year,month,day) + diff;
    }
}
