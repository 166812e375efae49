/*
 * Registers fdl_yeardelta, which moves a timestamp by whole years, keeping month, day and time of
 * day, except that 29 February becomes 28 when the target year is not a leap year.
 */
package com.fr.dp.formula.polars.function.offstd;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.utils.DateCodeFunctionHelper;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;

@FunctionName("fdl_yeardelta")
public class YEARDELTA extends TimeDeltaFunctionBase {

    public YEARDELTA(RowExpression[] arguments) {
        super(arguments);

    }

    public static long run(long date, int delta) {
        return yearDelta(date, delta);
    }

    public static long yearDelta(long date, int deltaYear) {
        long encoded = DateCodeFunctionHelper.getEncodedYearMonthDay(date);
        int year = DateCodeFunctionHelper.decodeYear(encoded);
        int month = DateCodeFunctionHelper.decodeMonth(encoded);
        int day = DateCodeFunctionHelper.decodeDayOfMonth(encoded);
        // This is the part of date past its truncated day; it is added back at the end so the time
        // of day survives.
        long diff = date - DateFunctionHelper.truncDay(date);
        year += deltaYear;
        // 非闰年没有 2 月 29 日
        if ((year & 3) != 0 || (year % 100 == 0 && year % 400 != 0)) {
            // For example, 29 February 2024 plus 1 year lands in 2025, which is not divisible by
            // 4, so the day becomes 28. 2100 also takes this branch, being divisible by 100 but
            // not 400.
            day = month == 2 && day == 29 ? 28 : day;
        }
        return DateFunctionHelper.date(year, month, day) + diff;
    }
}
