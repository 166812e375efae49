/*
 * Formula function sqrt, resolved by name to Math.sqrt(double); negative inputs give NaN, which
 * the inherited checks report as a number error.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;

@FunctionName("sqrt")
public class EXCEL_SQRT extends OneArgMathFunction {
    public EXCEL_SQRT(RowExpression[] arguments) {
        super(arguments);
    }
}
