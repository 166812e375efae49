/*
 * Resolves the helper method for the @period_anls formula. The base class reads the period kind
 * from the second argument. This class maps that kind to a public static PeriodDateFunctionHelper
 * method that takes a long, and generateCall in the base class emits a call to that method by
 * name. The shared static map is refilled on every construction, before the lookup.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.dateConvert;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.utils.DateFunctionType;
import com.lorbenex.polars.formula.utils.PeriodDateFunctionHelper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 分析周期函数
 */
@FunctionName("@period_anls")
public class AnlsBasicPeriod extends BasicPeriodDate {
    /**
     * Kinds with no entry, such as PERIOD_YEAR (code 0), leave function null, so generateCall
     * later throws.
     */
    static Map<DateFunctionType, Method> methodMap = new HashMap<>();

    public AnlsBasicPeriod(RowExpression... arguments) {
        super(arguments);
        // This must run after super, because type is first set there; for a second argument of 9
        // the key is PERIOD_ISOWEEK_OF_YEAR and function becomes anlsISOWeekOfYear.
        registerMethod();
        this.function = methodMap.get(type);
    }

    public static void registerMethod() {
        // getMethod finds only public methods, so renaming or removing one of these helper methods
        // makes every construction fail with a RuntimeException.
        try {
            methodMap.put(DateFunctionType.PERIOD_DAY_OF_YEAR, PeriodDateFunctionHelper.class.getMethod("anlsDayOfYear", long.class));
            methodMap.put(DateFunctionType.PERIOD_DAY_OF_MONTH, PeriodDateFunctionHelper.class.getMethod("anlsDayOfMonth", long.class));
            methodMap.put(DateFunctionType.PERIOD_DAY_OF_WEEK, PeriodDateFunctionHelper.class.getMethod("anlsDayOfWeek", long.class));
            methodMap.put(DateFunctionType.PERIOD_WEEK_OF_WEEK, PeriodDateFunctionHelper.class.getMethod("anlsDayOfWeek", long.class));
            methodMap.put(DateFunctionType.PERIOD_MONTH_OF_YEAR, PeriodDateFunctionHelper.class.getMethod("anlsMonthOfYear", long.class));
            methodMap.put(DateFunctionType.PERIOD_QUARTER_OF_YEAR, PeriodDateFunctionHelper.class.getMethod("anlsQuarterOfYear", long.class));
            methodMap.put(DateFunctionType.PERIOD_ISOWEEK_OF_YEAR, PeriodDateFunctionHelper.class.getMethod("anlsISOWeekOfYear", long.class));
            methodMap.put(DateFunctionType.PERIOD_WEEK_OF_YEAR, PeriodDateFunctionHelper.class.getMethod("anlsWeekOfYear", long.class));
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }
}
