/*
 * Supplies the weekday conversion for a SingleOrTwoParameterDAYSFunctionBase subclass, which
 * handles construction.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.utils.WeekFunctionHelper;

@FunctionName("weekday")
public class WEEKDAY extends SingleOrTwoParameterDAYSFunctionBase {
    public WEEKDAY(RowExpression[] arguments) {
        super(arguments);
    }

    /**
     * WeekFunctionHelper's value 7 is reported as 0; every other value is returned unchanged.
     */
    public static int run(long millis) {
        int weekday = WeekFunctionHelper.getDayOfWeek(millis);
        return weekday == 7 ? 0 : weekday;
    }
}
