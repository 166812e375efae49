/*
 * Returns the day-of-month field of a millisecond value through DateFunctionHelper; how arguments
 * are accepted and compiled is left to the base class.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;

@FunctionName("day")
public class DAY extends SingleOrTwoParameterDAYSFunctionBase {

     public DAY(RowExpression[] arguments) {
        super(arguments);
    }

     public static int run(long millis) {
        return DateFunctionHelper.getDayOfMonth(millis);
    }

}
