/*
 * Registers fdl_hourdelta, which shifts a millisecond timestamp by whole hours through the compile
 * path inherited from TimeDeltaFunctionBase.
 */
package com.fr.dp.formula.polars.function.offstd;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;

import java.util.concurrent.TimeUnit;

@FunctionName("fdl_hourdelta")
public class HOURDELTA extends TimeDeltaFunctionBase {

    private static final long MILLIS_PER_HOUR = TimeUnit.HOURS.toMillis(1);

    public HOURDELTA(RowExpression[] arguments) {
        super(arguments);
    }


    /**
     * The int delta is widened to long before multiplying, so a delta of 5 adds 5 * 3,600,000 =
     * 18,000,000 ms.
     */
    public static long run(long date, int delta) {
        return date + delta * MILLIS_PER_HOUR;
    }
}
