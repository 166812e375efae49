/*
 * Registers fdl_minutedelta, which shifts a millisecond timestamp by whole minutes through the
 * compile path inherited from TimeDeltaFunctionBase.
 */
package com.fr.dp.formula.polars.function.offstd;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;

import java.util.concurrent.TimeUnit;

@FunctionName("fdl_minutedelta")
public class MINUTEDELTA extends TimeDeltaFunctionBase {

    private static final long MILLIS_PER_MINUTE = TimeUnit.MINUTES.toMillis(1);

    public MINUTEDELTA(RowExpression[] arguments) {
        super(arguments);
    }


    /**
     * The int delta is widened to long before multiplying, so a delta of 30 adds 30 * 60,000 =
     * 1,800,000 ms.
     */
    public static long run(long date, int delta) {
        return date + delta * MILLIS_PER_MINUTE;
    }
}
