/*
 * Implements a formula function that returns the number of days in the quarter containing a given
 * date, using the shared base for argument and null handling.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.utils.DateCodeFunctionHelper;

/**
 * 返回指定日期所在的季度的总天数
 */

@FunctionName("daysofquarter")
public class DAYSOFQUARTER extends SingleOrTwoParameterDAYSFunctionBase {

    /**
     * Quarter lengths are sums of month lengths, and only the first quarter changes in a leap year
     * (90 here, 91 in MAX_SEASON_DAY); month 5 maps to (5 - 1) / 3 + 1 = 2, so index 1, which is
     * 91.
     */
    private static final int[] MIN_SEASON_DAY = {90, 91, 92, 92};
    private static final int[] MAX_SEASON_DAY = {91, 91, 92, 92};

    public DAYSOFQUARTER(RowExpression[] arguments) {
        super(arguments);
    }

    public static int run(long millis) {
        long code = DateCodeFunctionHelper.getEncodedYearMonthDay(millis);
        int year = DateCodeFunctionHelper.decodeYear(code);
        int season = (DateCodeFunctionHelper.decodeMonth(code) - 1) / 3 + 1;
        return (year & 3) == 0 && year % 100 != 0 || (year % 400 == 0) ? MAX_SEASON_DAY[season - 1] : MIN_SEASON_DAY[season - 1];
    }
}
