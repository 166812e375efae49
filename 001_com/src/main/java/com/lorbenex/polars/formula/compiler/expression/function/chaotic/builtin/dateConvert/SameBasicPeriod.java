/*
 * Uses the same reflective mapping as PreviousBasicPeriod, but it is keyed by a date part within
 * an enclosing period. The map picks the helper named for that enclosing period, e.g.
 * PERIOD_MONTH_OF_YEAR resolves to lastYear(long). The result is stored in the inherited function
 * field.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.dateConvert;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.utils.DateFunctionType;
import com.lorbenex.polars.formula.utils.PeriodDateFunctionHelper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

@FunctionName("@same_period")
public class SameBasicPeriod extends BasicPeriodDate {
    /**
     * Static and shared by all instances; it is filled again on each construction, overwriting
     * identical entries.
     */
    static Map<DateFunctionType, Method> methodMap = new HashMap<>();

    public SameBasicPeriod(RowExpression... arguments) {
        super(arguments);
        registerMethod();
        // A type that is not one of the nine keys leaves function null.
        function = methodMap.get(type);
    }

    public static void registerMethod() {
        try {
            // Several keys share a method. Day-of-year, month-of-year and quarter-of-year all
            // resolve to lastYear, and day-of-week and week-of-week both resolve to lastWeek, so
            // the nine keys cover six helper methods.
            methodMap.put(DateFunctionType.PERIOD_DAY_OF_YEAR, PeriodDateFunctionHelper.class.getMethod("lastYear", long.class));
            methodMap.put(DateFunctionType.PERIOD_DAY_OF_MONTH, PeriodDateFunctionHelper.class.getMethod("lastMonth", long.class));
            methodMap.put(DateFunctionType.PERIOD_DAY_OF_QUARTER, PeriodDateFunctionHelper.class.getMethod("lastQuarter", long.class));
            methodMap.put(DateFunctionType.PERIOD_DAY_OF_WEEK, PeriodDateFunctionHelper.class.getMethod("lastWeek", long.class));
            methodMap.put(DateFunctionType.PERIOD_WEEK_OF_WEEK, PeriodDateFunctionHelper.class.getMethod("lastWeek", long.class));
            methodMap.put(DateFunctionType.PERIOD_MONTH_OF_YEAR, PeriodDateFunctionHelper.class.getMethod("lastYear", long.class));
            methodMap.put(DateFunctionType.PERIOD_QUARTER_OF_YEAR, PeriodDateFunctionHelper.class.getMethod("lastYear", long.class));
            methodMap.put(DateFunctionType.PERIOD_ISOWEEK_OF_YEAR, PeriodDateFunctionHelper.class.getMethod("lastWeekOfYearISO", long.class));
            methodMap.put(DateFunctionType.PERIOD_WEEK_OF_YEAR, PeriodDateFunctionHelper.class.getMethod("lastWeekOfYear", long.class));
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }
}
