/*
 * Implements the month formula function, reading the month number through DateFunctionHelper
 * behind the base class's argument and null handling.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;

/**
 * 返回指定日期对应的月份数字
 */

@FunctionName("month")
public class MONTH extends SingleOrTwoParameterDAYSFunctionBase {

    public MONTH(RowExpression[] arguments) {
        super(arguments);
    }

    /**
     * The base class calls this by name from generated code.
     */
    public static int run(long millis) {
        return DateFunctionHelper.getMonth(millis);
    }
}
