/*
 * Implements the hour formula function, reading the hour through DateFunctionHelper behind the
 * base class's argument and null handling.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;

/**
 * 将指定时间转换成对应的小时数
 */

@FunctionName("hour")
public class HOUR extends SingleOrTwoParameterDAYSFunctionBase {

    public HOUR(RowExpression[] arguments) {
        super(arguments);
    }

    /**
     * The base class calls this by name from generated code.
     */
    public static int run(long millis) {
        return DateFunctionHelper.getHour(millis);
    }
}
