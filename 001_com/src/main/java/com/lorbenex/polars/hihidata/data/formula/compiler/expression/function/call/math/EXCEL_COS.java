/*
 * Formula function cos, resolved by name to Math.cos(double); the argument is in radians, and an
 * infinite argument yields NaN, reported as a number error.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;

@FunctionName("cos")
public class EXCEL_COS extends OneArgMathFunction {

    public EXCEL_COS(RowExpression[] arguments) {
        super(arguments);
    }
}
