/*
 * Formula function exp, resolved by name to Math.exp(double); arguments above about 709.78
 * overflow to infinity, which the inherited check reports as a number error.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;

@FunctionName("exp")
public class EXCEL_EXP extends OneArgMathFunction {

    public EXCEL_EXP(RowExpression[] arguments) {
        super(arguments);
    }
}
