/*
 * Formula function acos, resolved by name to Math.acos(double); inputs outside -1 to 1 give NaN,
 * which the inherited checks report as a number error.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;

@FunctionName("acos")
public class EXCEL_ACOS extends OneArgMathFunction {

    public EXCEL_ACOS(RowExpression[] arguments) {
        super(arguments);
    }

}
