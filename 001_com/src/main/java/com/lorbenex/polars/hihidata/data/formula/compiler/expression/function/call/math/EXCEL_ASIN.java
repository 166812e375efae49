/*
 * Formula function asin, resolved by name to Math.asin(double); inputs outside -1 to 1 give NaN,
 * which the inherited checks report as a number error.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;

@FunctionName("asin")
public class EXCEL_ASIN extends OneArgMathFunction {

    public EXCEL_ASIN(RowExpression[] arguments) {
        super(arguments);
    }
}
