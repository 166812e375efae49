/*
 * Formula function spiderhour. It takes its argument handling and code generation from
 * SpiderSimpleTimeFunction and supplies only the static run, marked as used by generated code,
 * which maps a long time value to an hour through DateFunctionHelper.getHour.
 */
package com.lorbenex.polars.bi.formula.spider.date;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;

@FunctionName(value = "spiderhour", isStatic = true)
public class SpiderHourFunction extends SpiderSimpleTimeFunction {

    public SpiderHourFunction(RowExpression... arguments) {
        super(arguments);
    }

    @UsedByGeneratedCode
    public static int run(long millis) {
        return DateFunctionHelper.getHour(millis);
    }
}
