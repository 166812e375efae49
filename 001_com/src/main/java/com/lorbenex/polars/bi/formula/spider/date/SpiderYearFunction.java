/*
 * Supplies the year of a timestamp to the base class's generated code, which looks up the static
 * run(long) by name on this class.
 */
package com.lorbenex.polars.bi.formula.spider.date;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;

/**
*  输入时间，得到当前时间的年份
*/
@FunctionName(value = "spideryear",isStatic = true)
public class SpiderYearFunction extends SpiderSimpleTimeFunction {

    public SpiderYearFunction(RowExpression... arguments) {
        super(arguments);
    }

    /**
     * Returns the year the helper derives from epoch milliseconds.
     */
    @UsedByGeneratedCode
    public static int run(long l) {
        return DateFunctionHelper.getYear(l);
    }

}
