/*
 * Implements a formula function that returns how many days the month of a given date has; the base
 * class handles the arguments and null fallback, and this class supplies only the static run that
 * the base calls.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.utils.DateCodeFunctionHelper;

/**
 * 返回指定日期所在月份的总天数
 */

@FunctionName("daysofmonth")
public class DAYSOFMONTH extends SingleOrTwoParameterDAYSFunctionBase {

    private static final int[] MAX_MONTH_DAY = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    private static final int[] MIN_MONTH_DAY = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    public DAYSOFMONTH(RowExpression[] arguments) {
        super(arguments);
    }

    public static int run(long millis) {
        long code = DateCodeFunctionHelper.getEncodedYearMonthDay(millis);
        int year = DateCodeFunctionHelper.decodeYear(code);
        int month = DateCodeFunctionHelper.decodeMonth(code);
        // For year 1900, which is divisible by 100 but not by 400, the leap test fails and month 2
        // gives MIN_MONTH_DAY[1] = 28, while year 2000 gives MAX_MONTH_DAY[1] = 29.
        return (year & 3) == 0 && year % 100 != 0 || (year % 400 == 0) ? MAX_MONTH_DAY[month - 1] : MIN_MONTH_DAY[month - 1];

    }
}
