/*
 * Formula function sin, resolved by name to Math.sin(double); the argument is in radians, and an
 * infinite argument yields NaN, reported as a number error.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;

@FunctionName("sin")
public class EXCEL_SIN extends OneArgMathFunction {

    public EXCEL_SIN(RowExpression[] arguments) {
        super(arguments);
    }

}
