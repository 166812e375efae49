/*
 * Registers fdl_seconddelta, which shifts a millisecond timestamp by whole seconds through the
 * compile path inherited from TimeDeltaFunctionBase.
 */
package com.fr.dp.formula.polars.function.offstd;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;

import java.util.concurrent.TimeUnit;

@FunctionName("fdl_seconddelta")
public class SECONDDELTA extends TimeDeltaFunctionBase {

    private static final long MILLIS_PER_SECOND = TimeUnit.SECONDS.toMillis(1);

    public SECONDDELTA(RowExpression[] arguments) {
        super(arguments);
    }


    /**
     * The int delta is widened to long before multiplying, so a delta of 90 adds 90 * 1,000 =
     * 90,000 ms.
     */
    public static long run(long date, int delta) {
        return date + delta * MILLIS_PER_SECOND;
    }
}
