/*
 * Implements a formula function that counts whole days from the START_MILLIS reference, where the
 * reference day itself counts as 1, using the shared single-or-two-argument base.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;

/**
 * 求得指定日期对应的1900-1-1以来的天数+1
 */

@FunctionName("dayvalue")
public class DAYVALUE extends SingleOrTwoParameterDAYSFunctionBase {

    private static final long START_MILLIS = DateFunctionHelper.standTime(DateFunctionHelper.date(1900, 1, 1));

    public DAYVALUE(RowExpression[] arguments) {
        super(arguments);
    }

    public static int run(long millis) {
        // Both values go through standTime before the subtraction, so the reference gives 0 /
        // 86,400,000 + 1 = 1 and a value exactly one day later gives 2.
        return (int) ((DateFunctionHelper.standTime(millis) - START_MILLIS) / MILLIS_PER_DAY) + 1;
    }
}
