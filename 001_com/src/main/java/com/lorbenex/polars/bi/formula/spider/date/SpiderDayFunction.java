/*
 * Exposes the day of month of a datetime as an int through the static run method.
 */
package com.lorbenex.polars.bi.formula.spider.date;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;

@FunctionName( value = "spiderday", isStatic = true)
public class SpiderDayFunction extends SpiderSimpleTimeFunction {
    public SpiderDayFunction(RowExpression... arguments) {
        super(arguments);
    }

    @UsedByGeneratedCode
    public static int run(long millis) {
        return DateFunctionHelper.getDayOfMonth(millis);
    }
}
