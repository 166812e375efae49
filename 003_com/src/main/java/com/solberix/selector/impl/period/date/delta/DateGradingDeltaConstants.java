/*
 * Holds the strings the delta creator passes to BaseProjections.calculate: result aliases, formula
 * templates and placeholder keys. In every template, $0$ is the key under which the creator stores
 * the projection being shifted.
 */
package com.solberix.selector.impl.period.date.delta;

public class DateGradingDeltaConstants {
    public static final String YEAR_INT_DELTA_ALIAS = "year_int_delta";
    public static final String QUARTER_INT_DELTA_ALIAS = "quarter_int_delta";
    public static final String MONTH_INT_DELTA_ALIAS = "month_int_delta";
    public static final String DAY_INT_DELTA_ALIAS = "day_int_delta";
    public static final String WEEKCOUNT_INT_DELTA_ALIAS = "week_int_delta";
    public static final String WEEKDAT_INT_DELTA_ALIAS = "week_int_delta";

    public static final String YEAR_DELTA_ALIAS = "year_delta";
    public static final String QUARTER_DELTA_ALIAS = "quarter_delta";
    public static final String WEEKCOUNT_DELTA_ALIAS = "weekCount_delta";
    public static final String MONTH_DELTA_ALIAS = "month_delta";
    public static final String WEEKDAY_DELTA_ALIAS = "weekDay_delta";
    public static final String DAY_DELTA_ALIAS = "day_delta";

    /**
     * Integer templates subtract from a date part held as a number. Stepping a month back by a
     * quarter subtracts 3, so month 7 gives 4, and stepping a day number back a week subtracts 7.
     */
    public static final String YEAR_INT_FORMULA = "$0$-1";
    public static final String QUARTER_INT_FORMULA = "$0$-1";
    public static final String MONTH_INT_FORMULA = "$0$-1";
    public static final String MONTH_QUARTER_INT_FORMULA = "$0$-3";
    public static final String DAY_INT_FORMULA = "$0$-1";
    public static final String WEEKCOUNT_INT_FORMULA = "$0$-1";
    public static final String WEEKCOUNT_DAY_INT_FORMULA = "$0$-7";
    public static final String WEEKDAY_INT_FORMULA = "$0$-1";

    /**
     * Date templates call a named function with a negative offset, writing a quarter as -3 months
     * and a week as -7 days.
     */
    public static final String YEAR_FORMULA = "YEARDELTA($0$,-1)";
    public static final String QUARTER_FORMULA = "MONTHDELTA($0$,-3)";
    public static final String WEEKCOUNT_FORMULA = "DATEDELTA($0$,-7)";
    public static final String MONTH_FORMULA = "MONTHDELTA($0$,-1)";
    public static final String DAY_FORMULA = "DATEDELTA($0$,-1)";

    public static final String PARA_BASE = "$0$";
    public static final String PARA_COMPARE = "$1$";
    /**
     * Read as arithmetic, RATE with $0$ = 120 and $1$ = 100 gives 20/100 = 0.2.
     */
    public static final String D_VALUE = "$0$-$1$";
    public static final String RATE = "($0$-$1$)/$1$";

}
