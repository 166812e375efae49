/*
 * Registers yeardelta. Construction is left to DoubleParameterDeltaFunctionBase, and run passes
 * the date value and delta straight to DateFunctionHelper.yearDelta, returning its long result
 * unchanged.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.date;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;

@FunctionName("yeardelta")
public class YEARDELTA extends DoubleParameterDeltaFunctionBase {
    public YEARDELTA(RowExpression[] rowExpressions) {
        super(rowExpressions);
    }


    public static long run(long date, int delta) {
        return DateFunctionHelper.yearDelta(date, delta);
    }
}
