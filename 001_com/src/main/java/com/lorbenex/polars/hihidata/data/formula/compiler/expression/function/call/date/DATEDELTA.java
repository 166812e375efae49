/*
 * Shifts a timestamp in epoch milliseconds by a whole number of days, as the datedelta formula
 * function.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.date;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;

/**
 * hihidata中的datedelta
 *
 */
@FunctionName("datedelta")
public class DATEDELTA extends DoubleParameterDeltaFunctionBase {
    public DATEDELTA(RowExpression[] arguments) {
        super(arguments);
    }


    public static long run(long date, int delta) {
        // delta is widened to long before the multiplication, so the product is computed in long.
        // A delta of -2 subtracts 172,800,000 ms.
        return date + delta * AbstractDateFunctions.MILLIS_PER_DAY;
    }


}
