/*
 * Shifts a date by a whole number of days.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;

@FunctionName("datedelta")
public class DATEDELTA extends DoubleParameterDeltaFunctionBase {

     public DATEDELTA(RowExpression[] arguments) {
        super(arguments);
    }

     /**
      * delta is widened to long before multiplying, so large deltas do not overflow int.
      */
     public static long run(long date, int delta) {
        return date + delta * 86400000L;
    }
}
