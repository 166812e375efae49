/*
 * Implements a formula function that shifts a date by a number of months through
 * DateFunctionHelper.monthDelta; the base class handles the argument casts and nulls.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;

/**
 * 指定日期的月移动<br>
 *
 */

@FunctionName("monthdelta")
public class MONTHDELTA extends DoubleParameterDeltaFunctionBase {

    public MONTHDELTA(RowExpression[] arguments) {
        super(arguments);
    }

    /**
     * Looked up by name from the base class's generated call, so the signature must stay (long,
     * int) returning long.
     */
    public static long run(long date, int delta) {
        return DateFunctionHelper.monthDelta(date, delta);
    }
}
