/*
 * Maps five basic period types to PeriodDateFunctionHelper methods that take a long, and stores
 * the Method matching the instance's type in the inherited function field during construction.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.dateConvert;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.utils.DateFunctionType;
import com.lorbenex.polars.formula.utils.PeriodDateFunctionHelper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

@FunctionName("@previous_period")
public class PreviousBasicPeriod extends BasicPeriodDate {
    /**
     * Shared by every instance of this class and separate from SameBasicPeriod's map. Each
     * construction refills it with the same five entries, so repeated puts just overwrite them.
     */
    static Map<DateFunctionType, Method> methodMap = new HashMap<>();

    public PreviousBasicPeriod(RowExpression... arguments) {
        super(arguments);
        registerMethod();
        // type has been set by super(arguments) by this point; a type outside the five keys leaves
        // function null.
        function = methodMap.get(type);
    }

    public static void registerMethod() {
        try {
            methodMap.put(DateFunctionType.PERIOD_WEEK, PeriodDateFunctionHelper.class.getMethod("lastWeek", long.class));
            methodMap.put(DateFunctionType.PERIOD_DAY, PeriodDateFunctionHelper.class.getMethod("lastDay", long.class));
            methodMap.put(DateFunctionType.PERIOD_QUARTER, PeriodDateFunctionHelper.class.getMethod("lastQuarter", long.class));
            methodMap.put(DateFunctionType.PERIOD_MONTH, PeriodDateFunctionHelper.class.getMethod("lastMonth", long.class));
            methodMap.put(DateFunctionType.PERIOD_YEAR, PeriodDateFunctionHelper.class.getMethod("lastYear", long.class));
        } catch (NoSuchMethodException e) {
            // If a helper method is absent, construction throws instead of storing a null Method.
            throw new RuntimeException(e);
        }
    }
}
