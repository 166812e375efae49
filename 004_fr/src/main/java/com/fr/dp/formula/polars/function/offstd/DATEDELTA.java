/*
 * Registers fdl_datedelta, which shifts a millisecond timestamp by whole days through the compile
 * path inherited from TimeDeltaFunctionBase.
 */
package com.fr.dp.formula.polars.function.offstd;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;

import java.util.concurrent.TimeUnit;

@FunctionName("fdl_datedelta")
public class DATEDELTA extends TimeDeltaFunctionBase {

    static final long MILLIS_PER_DAY = TimeUnit.DAYS.toMillis(1);

    public DATEDELTA(RowExpression[] arguments) {
        super(arguments);
    }


    /**
     * A day is a fixed 86,400,000 ms here, and the int delta is widened to long before
     * multiplying, so a delta of -2 subtracts 172,800,000.
     */
    public static long run(long date, int delta) {
        return date + delta * MILLIS_PER_DAY;
    }
}
